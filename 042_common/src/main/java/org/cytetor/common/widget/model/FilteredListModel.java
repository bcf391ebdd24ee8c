/*
 * Swing ListModel that keeps a fixed copy of the given items and a filtered view that getSize and
 * getElementAt read. setFilterText rebuilds the view from the copy and tells registered listeners
 * that the whole contents changed. The filter is consulted only during that rebuild, so setFilter
 * must come before setFilterText to affect the view.
 */
package org.cytetor.common.widget.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ListModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.cytetor.common.widget.JFilteredList;

public class FilteredListModel<T> implements ListModel
{
   protected final EventListenerList listenerList = new EventListenerList();
   
   private final List<T>      originalList;
   private final List<T>      filteredList;
   
   private String                   filterText = null;
   private JFilteredList.Filter<T>  filter     = null;
   
   public FilteredListModel(List<T> items)
   {
      // Both lists are copies, so later changes to the caller's list are not seen here.
      this.originalList = new ArrayList<T>(items);
      this.filteredList = new ArrayList<T>(items);
   }
   
   public final List<T> getFilteredItems()
   {
      return Collections.unmodifiableList(this.filteredList);
   }
   
   public final String getFilterText()
   {
      return this.filterText;
   }
   
   public final void setFilter(JFilteredList.Filter<T> filter)
   {
      this.filter = filter;
   }
   
   public final void setFilterText(String filtertxt)
   {
      this.filterText = filtertxt;
      this.filteredList.clear();
      // Null or whitespace-only text restores every item; otherwise the untrimmed text is matched.
      if(filtertxt == null || filtertxt.trim().isEmpty())
      {
         this.filteredList.addAll(this.originalList);
      }
      else
      {
         for(Object tmp : this.originalList)
         {
            @SuppressWarnings("unchecked")
            T item = (T) tmp;
            // An item is kept if the filter accepts it or its toString contains the text, so a
            // filter only widens the matches. For example, with text "ab", an item whose toString
            // is "xaby" stays even when the filter rejects it.
            if(this.filter != null && this.filter.match(item, filtertxt))
               this.filteredList.add(item);
            else
            {
               if(item.toString().indexOf(filtertxt) != -1)
                  this.filteredList.add(item);
            }
         }
      }
      this.modelChanged();
   }
   
   protected final void modelChanged()
   {
      // Indexes of -1 tell listeners that the change is not limited to a range.
      final ListDataEvent ev = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, -1, -1);
      for (ListDataListener listener : this.listenerList.getListeners(ListDataListener.class))
         listener.contentsChanged(ev);
   }
   
   @Override
   public int getSize()
   {
      return this.filteredList.size();
   }

   @Override
   public T getElementAt(int index)
   {
      return this.filteredList.get(index);
   }

   @Override
   public final void addListDataListener(ListDataListener l)
   {
      this.listenerList.add(ListDataListener.class, l);
   }
   
   @Override
   public final void removeListDataListener(ListDataListener l)
   {
      this.listenerList.remove(ListDataListener.class, l);
   }

}
