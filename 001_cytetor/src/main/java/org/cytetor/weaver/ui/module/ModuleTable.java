package org.cytetor.weaver.ui.module;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.cytetor.weaver.meta.MetaAttribute;
import org.cytetor.weaver.meta.Metadata;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.directory.Path;

/**
 * Table listing the child elements of a parent path
 */
public class ModuleTable extends JTable {
  /**
   * Child element name under the parent path. Its metadata chooses the default sort column.
   */
  private final Module module;
  private final String child;
  private final Metadata childMeta;
  private Path parent;
  private Map<String, String> tableHeaders = new HashMap<String, String>();

  public ModuleTable(Module module, Path parent, String child) {
    module.getLogger().finest("Parent(" + parent + ") Child(" + child + ")");
    this.module = module;
    this.parent = parent;
    this.child = child;
    this.childMeta = Metadata.get(parent.concat(child));
    // This must be set before setModel, so that the override below builds the sorter with the
    // metadata sort.
    setAutoCreateRowSorter(true);
    setModel(new ModuleTableModel(module, parent, child));
  }

  public final Path getParentPath() {
    return this.parent;
  }

  public final String getChildItem() {
    return this.child;
  }

  protected final void installTableHeaders() {
    // The JTable constructor calls setModel before this class's field initializers run, when
    // tableHeaders is still null.
    if (this.tableHeaders == null) {
      return;
    }
    for (String identifier : this.tableHeaders.keySet()) {
      // JTable.getColumn throws IllegalArgumentException for an unknown identifier, so every key
      // must name an existing column.
      TableColumn column = getColumn(identifier);
      column.setHeaderValue(this.tableHeaders.get(identifier));
    }
  }

  @Override
  public void setModel(TableModel dataModel) {
    if (dataModel == null) {
      throw new IllegalArgumentException("Cannot set a null TableModel");
    }
    if (this.dataModel == dataModel) {
      return;
    }
    TableModel old = this.dataModel;
    if (old != null) {
      old.removeTableModelListener(this);
    }
    this.dataModel = dataModel;
    dataModel.addTableModelListener(this);
    // Columns are rebuilt from the new model before the sorter is made, because
    // createDefaultSorter looks up its column by identifier.
    tableChanged(new TableModelEvent(dataModel, TableModelEvent.HEADER_ROW));
    firePropertyChange("model", old, dataModel);
    if (getAutoCreateRowSorter()) {
      setRowSorter(createDefaultSorter(dataModel));
    }
    installTableHeaders();
  }

  public final void setTableHeaders(Map<String, String> tableHeaders) {
    this.tableHeaders = tableHeaders;
    installTableHeaders();
  }

  /**
   * Convert view row number into model row number then return row value as map<String, String>
   * @param row
   * @return Map
   */
  public final Map<String, String> getRow(int row) {
    // The view row is mapped to the model row because sorting reorders rows. Keys are view column
    // names, and null cells become the string "null".
    row = this.convertRowIndexToModel(row);
    Map<String, String> value = new HashMap<String, String>();
    for (int i = 0; i < getColumnCount(); i++) {
      value.put(getColumnName(i), String.valueOf(getModel().getValueAt(row, convertColumnIndexToModel(i))));
    }
    return value;
  }

  /**
   * Convert view row number into model row number then return row element path
   * @param row
   * @return Path
   */
  public final Path getPathForRow(int row) {
    row = this.convertRowIndexToModel(row);
    return ((ModuleTableModel) this.dataModel).getRowElementPath(row);
  }

  /**
   * Create new row by the new row input form then add row with the inputed value
   */
  public final void newRow() {
    ModuleForm form = new ModuleForm(module, parent.concat(child), false);
    if (form.showDialog(getParent(), "New row")) {
      this.addRow(form.getFieldValues());
    }
  }

  /**
   * Update row by the edit row input form with the model row number
   * @param row
   */
  public final void editRow(int row) {
    // -1, which JTable reports for no selection, is ignored.
    if (row == -1) {
      return;
    }
    row = this.convertRowIndexToModel(row);
    Path path = ((ModuleTableModel) this.getModel()).getRowElementPath(row);
    ModuleForm form = new ModuleForm(module, path, false);
    if (form.showDialog(getParent(), "Edit row")) {
      this.updateRow(row, form.getFieldValues());
    }
  }

  /**
   * Delete row with model row number
   * @param row
   */
  public final void deleteRow(int row) {
    if (row == -1) {
      return;
    }
    row = this.convertRowIndexToModel(row);
    if (JOptionPane.showConfirmDialog(getParent(), "Continue delete row ?", "Delete row", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
      this.removeRow(row);
    }
  }

  /**
   * Convert view rows to model row numbers then delete them
   * @param rows
   */
  public final void deleteRows(int[] rows) {
    if (rows.length == 0) {
      return;
    }
    if (JOptionPane.showConfirmDialog(getParent(), "Continue delete rows ?", "Delete rows", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
      return;
    }
    int[] modelRows = new int[rows.length];
    for (int i = 0; i < modelRows.length; i++) {
      // Rows are converted while the current sort still applies, before any removal.
      modelRows[i] = this.convertRowIndexToModel(rows[i]);
    }
    this.removeRows(modelRows);
  }

  private final TableColumn findColumn(Object identifier) {
    TableColumnModel columnModel = this.getColumnModel();
    for (int i = 0; i < columnModel.getColumnCount(); i++) {
      TableColumn tc = columnModel.getColumn(i);
      if (tc.getIdentifier().equals(identifier)) {
        return tc;
      }
    }
    return null;
  }

  private final TableRowSorter<TableModel> createDefaultSorter(TableModel dataModel) {
    TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(dataModel);
    MetaAttribute meta = childMeta.getSortAttribute();
    if (meta == null) {
      return sorter;
    }
    TableColumn column = this.findColumn(meta.getName());
    if (column == null) {
      return sorter;
    }
    int column_index = column.getModelIndex();
    if (meta.getType() == MetaAttribute.Type.Integer) {
      // Integer columns compare numerically, so "9" sorts before "10". Comparing them as strings
      // would put "10" first.
      sorter.setComparator(column_index, new IntegerComparator());
    }
    // One toggle sorts ascending on the sort attribute's column.
    sorter.toggleSortOrder(column_index);
    return sorter;
  }

  /**
   * Add row by passing values to table model implementation
   * @param value
   */
  protected final void addRow(Map<String, String> value) {
    ((ModuleTableModel) this.getModel()).addValue(value);
  }

  /**
   * Remove row by model row number<br>
   * Set row selection to either the converted view row number or last table row number depending on upper boundary check
   * @param row
   */
  protected final void removeRow(int row) {
    // The view index is taken before removal, while the model row still exists.
    int viewRow = this.convertRowIndexToView(row);
    ModuleTableModel model = (ModuleTableModel) this.getModel();
    model.removeValue(row);
    int rows = model.getRowCount();
    if (rows > 0) {
      // If the last row was removed, the selection moves to the new last row. An empty table keeps
      // no selection.
      if (viewRow > rows - 1) {
        viewRow = rows - 1;
      }
      setRowSelectionInterval(viewRow, viewRow);
    }
  }

  /**
   * Sort rows then delete them one by one from the last to the first
   * @param rows
   */
  protected final void removeRows(int[] rows) {
    // Removing from the highest index down keeps the lower model indices valid.
    Arrays.sort(rows);
    for (int idx = rows.length - 1; idx >= 0; idx--) {
      this.removeRow(rows[idx]);
    }
  }

  /**
   * Update row based on rowIndex and value by passing value to table model implementation
   * @param rowIndex
   * @param value
   */
  protected final void updateRow(int rowIndex, Map<String, String> value) {
    ((ModuleTableModel) this.getModel()).updateValue(rowIndex, value);
  }

  private final class IntegerComparator implements Comparator<String> {
    @Override
    public final int compare(String v1, String v2) {
      if (v1 == null || v2 == null) {
        return 0;
      }
      else if (v1 == null) {
        return 1;
      }
      else if (v2 == null) {
        return -1;
      }
      else {
        try {
          return Integer.valueOf(v1).compareTo(Integer.valueOf(v2));
        }
        catch (Exception e) {
          // Values that are not integers fall back to plain string order.
          return v1.compareTo(v2);
        }
      }
    }
  }
}
