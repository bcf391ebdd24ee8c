package org.cytetor.weaver.ui.tools.logging;

import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.cytetor.weaver.logging.MemoryLogHandler;
import org.cytetor.weaver.logging.event.MemoryLogEvent;
import org.cytetor.weaver.logging.event.MemoryLogListener;

/**
 * LogTableModel
 */
public final class LogTableModel
		implements TableModel, MemoryLogListener {

	protected final EventListenerList listenerList;

	protected final MemoryLogHandler logHandler;

	/**
	 * Constructor
	 *
	 * @param logHandler MemoryLogHandler instance
	 */
	public LogTableModel(MemoryLogHandler logHandler) {
		this.listenerList = new EventListenerList();
		this.logHandler = logHandler;
		// The handler keeps this model as a listener until removeLogListener is called. Otherwise
		// it keeps notifying even after the table has switched models.
		this.logHandler.addLogListener(this);
	}

	/**
	 * Notify the {@link LogTableModel} that the {@link MemoryLogHandler}
	 * was inserted some {@link LogRecord}s and {@link TableModel} can notice
	 * it to the {@link TableModelListener}s.
	 * @param firstIdx
	 * @param lastIdx
	 */
	protected final void notifyRowInserted(int firstIdx, int lastIdx) {
		// The first and last indexes are passed through from the handler's event unchanged.
		this.fireTableModelChanged(new TableModelEvent(this, firstIdx, lastIdx, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
	}

	/**
	 * Notify the {@link LogTableModel} that the {@link MemoryLogHandler}
	 * was deleted some {@link LogRecord}s and {@link TableModel} can notice
	 * it to the {@link TableModelListener}s.
	 * @param firstIdx
	 * @param lastIdx
	 */
	protected final void notifyRowDeleted(int firstIdx, int lastIdx) {
		this.fireTableModelChanged(new TableModelEvent(this, firstIdx, lastIdx, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
	}

	/**
	 * Fire the changed state of the TableModel.
	 * @param event
	 */
	private final void fireTableModelChanged(TableModelEvent event) {
		TableModelListener[] listeners;
		// getListeners returns a fresh array, so listeners added or removed while tableChanged
		// runs do not affect this dispatch.
		listeners = this.listenerList
			.getListeners(TableModelListener.class);
		for (TableModelListener listener : listeners)
			listener.tableChanged(event);
	}

	/********************************************************************************
	 * 
	 * MemoryLogListener interface
	 * 
	 ********************************************************************************/
	/**
	 * Invoked when the {@link MemoryLogHandler} was inserted/deleted some
	 * {@link LogRecord}s.
	 * @param event
	 */
	public final void handlerChanged(MemoryLogEvent event) {
		if (event.getType() == MemoryLogEvent.INSERT) {
			// Event types other than INSERT and DELETE are ignored and produce no table notification.
			notifyRowInserted(event.getFirstIndex(), event.getLastIndex());
		} else if (event.getType() == MemoryLogEvent.DELETE) {
			notifyRowDeleted(event.getFirstIndex(), event.getLastIndex());
		}
	}

	/********************************************************************************
	 * 
	 * TableModel
	 * 
	 ********************************************************************************/
	/**
	 * {@inheritDoc}
	 */
	public final int getRowCount() {
		// The row count is read live from the handler, so it is only consistent with rows that
		// have already been announced through handlerChanged.
		return logHandler.size();
	}

	/**
	 * {@inheritDoc}
	 */
	public final int getColumnCount() {
		return LogTableStructure.columnNames.length;
	}

	/**
	 * {@inheritDoc}
	 */
	public final String getColumnName(int columnIndex) {
		return LogTableStructure.columnNames[columnIndex];
	}

	/**
	 * {@inheritDoc}
	 */
	public final Class<?> getColumnClass(int columnIndex) {
		return LogTableStructure.columnClasses[columnIndex];
	}

	/**
	 * {@inheritDoc}
	 */
	public final Object getValueAt(int rowIndex, int columnIndex) {
		// The column index is passed to LogTableStructure.valueOf, so the order of columnNames
		// decides what each column returns.
		return LogTableStructure.valueOf(logHandler.get(rowIndex), columnIndex);
	}

	/**
	 * {@inheritDoc}
	 */
	public final boolean isCellEditable(int rowIndex, int columnIndex) {
		// No cell is editable, which is why setValueAt below can ignore its arguments.
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public final void setValueAt(Object aValue, int rowIndex, int columnIndex) {}

	/**
	 * {@inheritDoc}
	 */
	public final void addTableModelListener(TableModelListener l) {
		listenerList.add(TableModelListener.class, l);
	}

	/**
	 * {@inheritDoc}
	 */
	public final void removeTableModelListener(TableModelListener l) {
		listenerList.remove(TableModelListener.class, l);
	}

}
