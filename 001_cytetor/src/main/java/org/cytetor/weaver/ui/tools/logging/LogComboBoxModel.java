package org.cytetor.weaver.ui.tools.logging;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.swing.ComboBoxModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataListener;

import org.cytetor.weaver.logging.MemoryLogHandler;

/**
 * Logger list for the ComboBox
 */
@SuppressWarnings("unchecked")
public class LogComboBoxModel
		implements ComboBoxModel {

	/**
	 * List of all requested Event Listeners.
	 */
	protected final EventListenerList listenerList;

	/**
	 * List of all loggers
	 */
	private List loggerList;

	/**
	 * Selected item
	 */
	private Object selectedItem;

	/**
	 * Constructor
	 */
	public LogComboBoxModel() {
		// Listeners are stored but this model never fires ListDataEvents, so the list of loggers
		// is read again on every getSize call.
		listenerList = new EventListenerList();
		loggerList = new ArrayList();
	}

	/**
	 * {@inheritDoc}
	 */
	public final int getSize() {
		// The list is rebuilt from the LogManager on every call. getElementAt indexes are valid
		// only against the result of the latest getSize. Only loggers with a MemoryLogHandler
		// attached directly to them are kept; a listed name whose logger was garbage collected
		// gives null and is passed over.
		loggerList.clear();
		LogManager logManager;
		String name;
		Enumeration l;
		Logger logger;
		logManager = LogManager.getLogManager();
		l = logManager.getLoggerNames();
		while (l.hasMoreElements()) {
			name = (String) l.nextElement();
			logger = logManager.getLogger(name);
			if (logger != null && LogUtil.getHandler(logger, MemoryLogHandler.class) != null)
				loggerList.add(logger);
		}
		return loggerList.size();
	}

	/**
	 * {@inheritDoc}
	 */
	public final Object getElementAt(int index) {
		return loggerList.get(index);
	}

	/**
	 * {@inheritDoc}
	 */
	public final Object getSelectedItem() {
		return selectedItem;
	}

	/**
	 * {@inheritDoc}
	 */
	public final void setSelectedItem(Object anItem) {
		// Only loggers present in the last rebuilt list are accepted. Any other item, including
		// null, clears the selection.
		selectedItem = loggerList.contains(anItem) ? anItem : null;
	}

	/**
	 * {@inheritDoc}
	 */
	public final void addListDataListener(ListDataListener l) {
		listenerList.add(ListDataListener.class, l);
	}

	/**
	 * {@inheritDoc}
	 */
	public final void removeListDataListener(ListDataListener l) {
		listenerList.remove(ListDataListener.class, l);
	}
}
