package org.cytetor.common.widget.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Two columns: column 0 is each item's check state, column 1 the item itself; only column 0 is
 * editable.
 */
public class ItemChooserTableModel<T> implements TableModel
{
   protected final EventListenerList modelListenerList = new EventListenerList();

   /** The column label */
   private final String label;

   /** Items as checkBoxes */
   private final List<T> itemList;

   /** The selection state of our item list, i.e. selected or not */
   private final List<Boolean> booleans;

   /**
    * ONLY_ONE and AT_LEAST_ONE are enforced by isSelectionValid; ONLY_ONE also makes checking a
    * row clear the others. UNCHECKED sets no limit.
    */
   public enum ItemSelection
   {
      ONLY_ONE,
      AT_LEAST_ONE,
      UNCHECKED
   };

   private ItemSelection itemSelection = ItemSelection.UNCHECKED;

   //--- Constructor(s) ---------------------------------------------------------------------------------------

   public ItemChooserTableModel(String label, List<T> itemList)
   {
      this(label, itemList, Boolean.TRUE);
   }

   /**
    * itemList is kept as given, not copied, but booleans is sized from it only here; both must
    * keep the same length.
    */
   public ItemChooserTableModel(String label, List<T> itemList, Boolean defState)
   {
      this.label    = label;
      this.itemList = itemList;
      this.booleans = new ArrayList<Boolean>(itemList.size());

      final int size = itemList.size();
      for(int i = 0; i < size; ++i)
         this.booleans.add(defState);
   }

   //--- Public methods ---------------------------------------------------------------------------------------

   public final ItemSelection getSelectionMode()
   {
      return this.itemSelection;
   }

   public final void setSelectionMode(ItemSelection itemSelection)
   {
      this.itemSelection = itemSelection;
   }

   public final void selectAll()
   {
      Collections.fill(this.booleans, Boolean.TRUE);
      this.fireModelChanged(0, this.getRowCount()-1);
   }

   public final void clearSelection()
   {
      Collections.fill(this.booleans, Boolean.FALSE);
      this.fireModelChanged(0, this.getRowCount()-1);
   }

   /**
    * Check if a given object is selected. If the object does not belong to our itemList, this method returns
    * false.
    * @param item the item to check
    * @return true if the given object is marked as selected, false otherwise
    */
   public final boolean isSelected(T item)
   {
      // Only the first equal item counts; an unknown item gives -1, which reads as false.
      return this.isSelected(this.itemList.indexOf(item));
   }

   /**
    * Check if a given row index is selected.
    * @param idx The index of this row in our ItemList
    * @return True if the given row index is selected, false otherwise
    */
   public final boolean isSelected(int idx)
   {
      return idx >= 0 && idx < this.booleans.size() && this.booleans.get(idx);
   }

   public final void setSelected(Collection<T> itemsToSelect, Boolean newState)
   {
      for(T item : itemsToSelect)
      {
         // Only the first equal item changes; items not in the list are ignored. One event then
         // covers every row.
         final int idx = this.itemList.indexOf(item);
         if(idx != -1)
            this.booleans.set(idx, newState);
      }
      this.fireModelChanged(0, this.getRowCount()-1);
   }
   
   /**
    * Counts checked rows against the mode, e.g. two checked rows fail ONLY_ONE but pass
    * AT_LEAST_ONE.
    */
   public final boolean isSelectionValid()
   {
      final int selectionSize = this.getSelectedItems().size();
      
      if(this.itemSelection == ItemSelection.ONLY_ONE)
         return selectionSize == 1;
      else if(this.itemSelection == ItemSelection.AT_LEAST_ONE)
         return selectionSize >= 1;
      else
         return true;
   }

   public final T getItem(int idx)
   {
      return idx >= 0 && idx < this.itemList.size() ? this.itemList.get(idx) : null;
   }

   /**
    * Return a copy of items in our table, thus ignoring whether they are selected or not.
    * @return A copy of items in our table, thus ignoring whether they are selected or not.
    */
   public final List<T> getItems()
   {
      return new ArrayList<T>(this.itemList);
   }

   /**
    * Return a copy of the selected items in our table.
    * @return A copy of the selected items in our table
    */
   public final List<T> getSelectedItems()
   {
      final List<T> ret = new ArrayList<T>();
      for(int i = 0; i < this.booleans.size(); ++i)
         if(this.booleans.get(i).booleanValue())
            ret.add(this.itemList.get(i));
      return ret;
   }
   
   //--- Protected methods ---------------------------------------------------------------------------------------

   protected final void fireModelChanged(int row)
   {
      // Single-row event, sent after one check box is edited.
      final TableModelEvent ev = new TableModelEvent(this, row);
      for (TableModelListener listener : this.modelListenerList.getListeners(TableModelListener.class))
         listener.tableChanged(ev);
   }

   protected final void fireModelChanged(int row1, int row2)
   {
      final TableModelEvent ev = new TableModelEvent(this, row1, row2);
      for (TableModelListener listener : this.modelListenerList.getListeners(TableModelListener.class))
         listener.tableChanged(ev);
   }

   //--- Overridden methods ---------------------------------------------------------------------------------------

   @Override
   public final Class<?> getColumnClass(final int columnIndex)
   {
      return columnIndex == 0 ? Boolean.class : Object.class;
   }

   @Override
   public final int getColumnCount()
   {
      return 2;
   }

   @Override
   public final String getColumnName(final int columnIndex)
   {
      // The check-box column has an empty header.
      return columnIndex == 0 ? "" : this.label;
   }

   @Override
   public final int getRowCount()
   {
      return this.itemList.size();
   }

   @Override
   public final Object getValueAt(final int rowIndex, final int columnIndex)
   {
      // Column 0 returns the Boolean state, matching getColumnClass so the table shows a check
      // box.
      return columnIndex == 0 ? this.booleans.get(rowIndex) : this.itemList.get(rowIndex);
   }

   @Override
   public final boolean isCellEditable(final int rowIndex, final int columnIndex)
   {
      return columnIndex == 0;
   }

   @Override
   public final void setValueAt(final Object aValue, final int rowIndex,
         final int columnIndex)
   {
      // Column 1 is read-only, so writes to it are ignored.
      if(columnIndex == 1)
         return;

      final Boolean data = (Boolean) aValue;

      // In ONLY_ONE mode, checking a row first clears every row, so only this one stays checked;
      // unchecking leaves the others alone.
      if(this.itemSelection == ItemSelection.ONLY_ONE && data)
         this.clearSelection();

      this.booleans.set(rowIndex, (Boolean) aValue);
      this.fireModelChanged(rowIndex);
   }

   @Override
   public final void addTableModelListener(final TableModelListener l)
   {
      this.modelListenerList.add(TableModelListener.class, l);
   }

   @Override
   public final void removeTableModelListener(final TableModelListener l)
   {
      this.modelListenerList.remove(TableModelListener.class, l);
   }
}
