/*
 * Serves log records to a table as a read-only model with two columns: a level icon and the
 * message. Records are copied into an internal list by the constructors or by setRecords and
 * setLogger. Later changes to the source collection are therefore not seen until one of those is
 * called again. Replacing the records sends every registered listener a structure-changed event.
 */
package org.cytetor.weaver.ui.editor.schema.logging.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;
import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.cytetor.common.util.ListUtil;
import org.cytetor.weaver.ui.editor.schema.logging.LogRecord;
import org.cytetor.weaver.ui.editor.schema.logging.LogUtil;
import org.cytetor.weaver.ui.editor.schema.logging.Logger;

public
class LoggingTableModel implements TableModel
{

  // Constructor

  public
  LoggingTableModel()
  {
    // Initialize with empty data.
  }

  public
  LoggingTableModel(Logger logger)
  {
    this(logger.getRecords());
  }

  public
  LoggingTableModel(Collection<LogRecord> records)
  {
    // A null collection makes addAll throw a NullPointerException.
    lrecs.addAll(records);
  }

  // Accessors

  public final
  void setLogger(Logger logger)
  {
    setRecords(logger.getRecords());
  }

  public final
  void setRecords(Collection<LogRecord> records)
  {
    lrecs.clear();
    lrecs.addAll(records);

    loggerChanged();
  }

  public final
  LogRecord getRecord(int row)
  {
    return lrecs.get(row);
  }

  // Event handling

  protected final
  void loggerChanged()
  {
    // Table structure changed event
    TableModelEvent evt = new TableModelEvent(this, TableModelEvent.HEADER_ROW);

    // A HEADER_ROW event tells a JTable that the structure changed, so it reloads all rows and
    // rebuilds its columns when it creates them automatically.
    notifyDataChange(evt);
  }

  protected final
  void notifyDataChange(TableModelEvent event)
  {
    // getListeners returns an array, so a listener that removes itself during the loop does not
    // disturb the loop.
    TableModelListener[] listeners = lsnrs.getListeners(TableModelListener.class);

    for (TableModelListener l : listeners)
    {
      l.tableChanged(event);
    }
  }

  // Class members

  public static final String COLUMN_LEVEL   = "!";
  public static final String COLUMN_MESSAGE = "Message";

  /**
   * Column names also serve as JTable column identifiers, which is how LoggingTable finds the
   * level column through COLUMN_LEVEL.
   */
  private static final List<String> names =
		       ListUtil.asList(new String[] { COLUMN_LEVEL
		                                    , COLUMN_MESSAGE });

  private static final Class<?>[] classes =
		       { Icon.class, String.class };

  private final EventListenerList lsnrs = new EventListenerList();
  private final List<LogRecord>   lrecs = new ArrayList<LogRecord>();

  // TableModel Methods

  public final
  int getColumnCount()
  {
    // The column count comes from classes, so names must have an entry for each class, in the same
    // order.
    return classes.length;
  }

  public final
  Class<?> getColumnClass(int column)
  {
    return classes[column];
  }

  public final
  String getColumnName(int column)
  {
    return names.get(column);
  }

  public final
  int getRowCount()
  {
    return lrecs.size();
  }

  public final
  Object getValueAt(int rowIndex
                  , int columnIndex)
  {
    LogRecord record = lrecs.get(rowIndex);

    if (columnIndex == 0)
    {
      // Column 0 returns an Icon to match the class declared for it, so the table renders it as an
      // image.
      return LogUtil.getLevelIcon(record.getLevel(), 12);
    }
    else if (columnIndex == 1)
    {
      return record.getMessage();
    }

    // Reached only for a column index outside the two declared columns.
    return null;
  }

  public final
  boolean isCellEditable(int rowIndex
                       , int columnIndex)
  {
    return false;
  }

  /**
   * Edits are ignored, and since isCellEditable always returns false the table does not start cell
   * editing.
   */
  public final
  void setValueAt(Object aValue
                , int rowIndex
		, int columnIndex)
  {
    // empty body
  }

  public final
  void addTableModelListener(TableModelListener l)
  {
    lsnrs.add(TableModelListener.class, l);
  }

  public final
  void removeTableModelListener(TableModelListener l)
  {
    lsnrs.remove(TableModelListener.class, l);
  }

}
