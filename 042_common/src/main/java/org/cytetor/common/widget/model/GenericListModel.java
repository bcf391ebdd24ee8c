/*
 * Swing ListModel over its own copy of the items. Each add or remove changes that list first and
 * then fires a matching one-item interval event, passed through ListUtil.fire to the
 * ListDataListeners registered here. getItems exposes a read-only view of the same list.
 */
package org.cytetor.common.widget.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ListModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.cytetor.common.util.ListUtil;

public class GenericListModel<T> implements ListModel
{
   protected final EventListenerList listenerList = new EventListenerList();
   protected final List<T> items;

   public GenericListModel(List<T> items)
   {
      // Copied, so the caller's list and this model change independently.
      this.items = new ArrayList<T>(items);
   }
   
   public int indexOf(T item)
   {
      return this.items.indexOf(item);
   }

   public List<T> getItems()
   {
      return Collections.unmodifiableList(this.items);
   }

   public void addItem(int index, T item)
   {
      this.items.add(index, item);
      // The event index is the insertion index, so listeners see exactly the new row.
      this.fireIntervalAdded(this, index, index);
   }
   
   public void addItem(T item)
   {
      this.items.add(item);
      // After appending to a list of 3, the size is 4 and the new item's index is 3.
      final int index = this.items.size() - 1;
      this.fireIntervalAdded(this, index, index);
   }

   public T removeItem(int index)
   {
      // An out-of-range index throws here, before any event is fired.
      T item = this.items.remove(index);
      this.fireIntervalRemoved(this, index, index);
      return item;
   }
   
   public boolean removeItem(T item)
   {
      final int index = this.indexOf(item);
      // Only the first equal element is removed; when none is found, -1 short-circuits to false
      // without firing an event.
      return index != -1 && this.removeItem(index) != null;
   }
   
   protected final void modelChanged()
   {
      // Indexes of -1 mark a change to the whole contents rather than a range.
      this.fireContentsChanged(this, -1, -1);
   }

   protected final void fireContentsChanged(Object source, int index0, int index1)
   {
      this.notifyChange(new ListDataEvent(source, ListDataEvent.CONTENTS_CHANGED, index0, index1));
   }

   protected final void fireIntervalAdded(Object source, int index0, int index1)
   {
      this.notifyChange(new ListDataEvent(source, ListDataEvent.INTERVAL_ADDED, index0, index1));
   }

   protected final void fireIntervalRemoved(Object source, int index0, int index1)
   {
      this.notifyChange(new ListDataEvent(source, ListDataEvent.INTERVAL_REMOVED, index0, index1));
   }

   private final void notifyChange(final ListDataEvent ev)
   {
      ListUtil.fire(listenerList, ev);
   }

   @Override
   public final int getSize()
   {
      return this.items.size();
   }

   @Override
   public final T getElementAt(int index)
   {
      return this.items.get(index);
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
