/*
 * Panel showing the records held by a logger's MemoryLogHandler in a single-selection table, with
 * toolbar actions to clear them and to open a LogRowView detail dialog. setLogger swaps in a
 * LogTableModel over the handler, or an empty DefaultTableModel when the logger has none.
 * Selection changes enable the details action, scroll the row into view and refresh the detail
 * dialog while it is showing; LogRowView reads the table field directly to move the selection.
 */
package org.cytetor.weaver.ui.tools.logging;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.cytetor.weaver.logging.MemoryLogHandler;
import org.cytetor.weaver.logging.event.MemoryLogListener;
import org.cytetor.weaver.prefs.Actions;

/**
 * LogView
 */
@SuppressWarnings("serial")
public class LogView
		extends JPanel
		implements ActionListener, MouseListener, ListSelectionListener {

	private Logger logger;
	private MemoryLogHandler memoryHandler;

	JTable table;
	JScrollPane tableScroll;
	Action actionClear;
	Action actionDetails;
	JToolBar tableToolBar;
	JPanel tablePanel;
	LogRowView logRowView;

	public LogView() {
		table = new JTable();
		table.setShowGrid(false);
		table.setPreferredScrollableViewportSize(new Dimension(600, 300));
		table.setIntercellSpacing(new Dimension(0, 0));
		table.addMouseListener(this);
		table.getSelectionModel().setSelectionMode(
			ListSelectionModel.SINGLE_SELECTION
		);
		table.getSelectionModel().addListSelectionListener(this);
		tableScroll = new JScrollPane(table);
		actionClear = Actions.getAction("action.clear", this);
		actionClear.setEnabled(false);
		actionDetails = Actions.getAction("action.details", this);
		actionDetails.setEnabled(false);
		tableToolBar = new JToolBar(JToolBar.VERTICAL);
		tableToolBar.setFloatable(false);
		tableToolBar.add(actionClear);
		tableToolBar.add(actionDetails);
		tablePanel = new JPanel(new BorderLayout());
		tablePanel.add(tableScroll, BorderLayout.CENTER);
		tablePanel.add(tableToolBar, BorderLayout.EAST);
		setLayout(new BorderLayout());
		add(tablePanel, BorderLayout.CENTER);
	}

	/**
	 * Returns Logger instance
	 * @return Logger instance
	 */
	public final Logger getLogger() {
		return logger;
	}

	/**
	 * Returns the selected LogRecord instance
	 * @return LogRecord instance.
	 */
	public final LogRecord getSelectedRecord() {
		// The view row is used directly as the handler's index, so table order and handler order
		// must match; no selection or an out-of-range row gives null.
		int index = table.getSelectedRow();
		if (index >= 0 && index < table.getRowCount())
			return memoryHandler.get(table.getSelectedRow());
		return null;
	}

	/**
	 * Sets Logger
	 * @param logger Logger instance
	 */
	public final void setLogger(Logger logger) {
		this.logger = logger;
		// The logger must not be null. The old model's listener is removed from the old handler
		// before the model is replaced, so the old handler stops notifying a model no longer in
		// use.
		final MemoryLogHandler oldHandler = this.memoryHandler;
		this.memoryHandler = LogUtil.getHandler(logger, MemoryLogHandler.class);
		final TableModel currentModel = table.getModel();
		if (oldHandler != null && currentModel instanceof LogTableModel)
			oldHandler.removeLogListener((MemoryLogListener)currentModel);
		final TableModel newModel = memoryHandler == null
			? new DefaultTableModel()
			: new LogTableModel(memoryHandler);
		// Setting a new model rebuilds the table columns from it, so configure must run afterwards
		// to restore headers, widths and renderers.
		table.setModel(newModel);
		// Clear is only enabled when a handler exists, which keeps actionPerformed from calling
		// clear on null.
		actionClear.setEnabled(memoryHandler != null);
		actionDetails.setEnabled(memoryHandler != null && table.getSelectedRow() != -1);
		LogTableStructure.configure(table);
	}

	public final void actionPerformed(ActionEvent evt) {
		String command = evt.getActionCommand();
		if (command.equals("action.clear"))
			memoryHandler.clear();
		if (evt.getActionCommand().equals("action.details")) {
			// One LogRowView is created lazily and reused for every later opening.
			if (logRowView == null)
				logRowView = new LogRowView(this);
			logRowView.showDialog(this);
		}
	}

	public final void mouseClicked(MouseEvent evt) {
		if (evt.getClickCount() == 2) {
			if (table.getSelectedRow() == -1)
				return;
			if (logRowView == null)
				logRowView = new LogRowView(this);
			// The record is loaded before showing so the fields and the computed size match the
			// opened dialog.
			logRowView.setLogRecord(getSelectedRecord());
			logRowView.showDialog(this);
		}
	}

	public final void mouseEntered(MouseEvent e) {
	}

	public final void mouseExited(MouseEvent e) {
	}

	public final void mousePressed(MouseEvent e) {
	}

	public final void mouseReleased(MouseEvent evt) {
	}

	public final void valueChanged(ListSelectionEvent evt) {
		// Intermediate events during a drag are skipped; only the final selection is handled.
		if (evt.getValueIsAdjusting())
			return;
		int rownum = table.getSelectedRow();
		actionDetails.setEnabled(memoryHandler != null && rownum != -1);
		if (rownum == -1)
			return;
		Rectangle cellRect = table.getCellRect(
			rownum, table.getSelectedColumn(), false
		);
		table.scrollRectToVisible(cellRect);
		// Refreshing the open dialog here is how LogRowView's navigation buttons update its
		// contents.
		if (logRowView != null && logRowView.isShowing())
			logRowView.setLogRecord(getSelectedRecord());
	}
}
