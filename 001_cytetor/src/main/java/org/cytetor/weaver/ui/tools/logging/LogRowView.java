/*
 * Detail dialog for a single log record, driven by a LogView: it shows the record's date, message,
 * level and source, plus folding panes with the stack of the thrown exception and of its cause
 * when present. Its toolbar buttons move the selection in the LogView's table, and that table's
 * selection listener then calls setLogRecord here while the dialog is showing. Whenever a folding
 * pane expands or collapses, or the panel's own properties change, the dialog is resized to its
 * preferred size.
 */
package org.cytetor.weaver.ui.tools.logging;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.LogRecord;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.cytetor.common.widget.JDialogPanel;
import org.cytetor.common.widget.JFoldingPane;
import org.cytetor.common.widget.JFormPanel;
import org.cytetor.common.widget.JHeaderPanel;
import org.cytetor.weaver.prefs.Actions;
import org.cytetor.weaver.util.ThrowableUtil;

/**
 * LogRow details view
 */
@SuppressWarnings("serial")
public class LogRowView
		extends JDialogPanel
		implements ActionListener, PropertyChangeListener {

	/**
	 * Renders times as abbreviated weekday, day of month, abbreviated month, four-digit year and
	 * 24-hour hours, minutes and seconds.
	 */
	private static final SimpleDateFormat sdf;
	static {
		sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss");
	}

	protected final LogView logView;
	protected LogRecord logRecord = null;

	JTextField dateField;
	JTextField messField;
	JTextField levlField;
	JTextField srceField;
	JFormPanel form;
	JTextArea thrwArea;
	JScrollPane thrwAreaScroll;
	JFoldingPane thrwPane;
	JTextArea causArea;
	JScrollPane causAreaScroll;
	JFoldingPane causPane;
	JPanel logPanel;
	JToolBar toolbar;
	JPanel mainPanel;
	JHeaderPanel logHeader;

	public LogRowView(final LogView logView) {
		this.logView = logView;
		logHeader = new JHeaderPanel();
		setDialogHeader(logHeader);
		toolbar = new JToolBar(JToolBar.VERTICAL);
		toolbar.setFloatable(false);
		toolbar.add(Actions.getAction("action.gotop", this));
		toolbar.add(Actions.getAction("action.goup", this));
		toolbar.add(Box.createVerticalStrut(5));
		toolbar.add(Actions.getAction("action.godown", this));
		toolbar.add(Actions.getAction("action.gobottom", this));
		toolbar.add(Box.createGlue());
		dateField = new JTextField(30);
		dateField.setEditable(false);
		dateField.setOpaque(false);
		messField = new JTextField(30);
		messField.setEditable(false);
		messField.setOpaque(false);
		levlField = new JTextField(30);
		levlField.setEditable(false);
		levlField.setOpaque(false);
		srceField = new JTextField(30);
		srceField.setEditable(false);
		srceField.setOpaque(false);
		dateField.setEditable(false);
		dateField.setOpaque(false);
		form = new JFormPanel();
		form.addField(dateField, "Date");
		form.addField(messField, "Message");
		form.addField(levlField, "Level");
		form.addField(srceField, "Source");
		thrwArea = new JTextArea(5, 30);
		thrwArea.setEditable(false);
		thrwAreaScroll = new JScrollPane(thrwArea);
		thrwPane = new JFoldingPane("Throws", thrwAreaScroll);
		// Expanding or collapsing a pane changes the preferred size, so propertyChange resizes the
		// dialog.
		thrwPane.addPropertyChangeListener("expanded", this);
		causArea = new JTextArea(5, 30);
		causArea.setEditable(false);
		causAreaScroll = new JScrollPane(causArea);
		causPane = new JFoldingPane("Cause", causAreaScroll);
		causPane.addPropertyChangeListener("expanded", this);
		logPanel = new JPanel();
		logPanel.setLayout(new javax.swing.BoxLayout(
			logPanel, BoxLayout.PAGE_AXIS
		));
		logPanel.add(form);
		logPanel.add(thrwPane);
		logPanel.add(causPane);
		mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(logPanel, BorderLayout.NORTH);
		setLayout(new BorderLayout(5, 5));
		add(mainPanel, BorderLayout.CENTER);
		add(toolbar, BorderLayout.WEST);
		addPropertyChangeListener(this);
	}

	/**
	 * Returns LogRecord
	 * @return LogRecord
	 */
	public final LogRecord getLogRecord() {
		return logRecord;
	}

	/**
	 * Shows the specified LogRecord
	 * @param log LogRecord instance
	 */
	public final void setLogRecord(LogRecord log) {
		// The record must not be null, nor its level. Both folding panes are hidden first so a
		// record without a thrown exception does not leave the previous record's stack visible;
		// the cause pane only appears when the thrown exception has a cause.
		Throwable throwable;
		Throwable thrownCause;
		logRecord = log;
		logHeader.setTitle(log.getMessage());
		logHeader.setIcon(LogUtil.getLevelIcon(log.getLevel()));
		setFieldText(dateField, sdf.format(new Date(log.getMillis())));
		setFieldText(messField, log.getMessage());
		setFieldText(levlField, log.getLevel().getLocalizedName());
		// String concatenation turns missing source names into the text null, e.g. null.null when
		// both are absent.
		setFieldText(srceField, log.getSourceClassName() + '.' + log.getSourceMethodName());
		thrwPane.setVisible(false);
		causPane.setVisible(false);
		throwable = log.getThrown();
		if (throwable != null) {
			thrwPane.setVisible(true);
			thrwArea.setText(ThrowableUtil.getStack(throwable));
			// The caret moves to the start so the scroll pane shows the top of the stack rather
			// than its end.
			thrwArea.setCaretPosition(0);
			thrownCause = throwable.getCause();
			if (thrownCause != null) {
				causPane.setVisible(true);
				causArea.setText(ThrowableUtil.getStack(thrownCause));
				causArea.setCaretPosition(0);
			}
		}
		computeDialogSize();
	}

	public final boolean showDialog(Component owner) {
		return super.showDialog(
			owner,
			"Log details", new String[] { "okAction" }, "okAction"
		);
	}

	/**
	 * Deferred with invokeLater so the size is read after the pending layout changes from the
	 * visibility and text updates are processed.
	 */
	private final void computeDialogSize() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				dialog.setSize(dialog.getPreferredSize());
			}
		});
	}

	/**
	 * Moves the LogView table selection, and the new row reaches this dialog through LogView's
	 * selection listener. The target defaults to 0, so gotop selects the first row. With 10 rows:
	 * goup from 0 stays at 0, godown from 9 stays at 9, and with no selection (-1) both goup and
	 * godown select row 0.
	 */
	public final void actionPerformed(ActionEvent evt) {
		int move;
		int number = 0;
		int numRow = logView.table.getRowCount();
		// An empty table has no row to select, so nothing changes.
		if (numRow == 0)
			return;
		move = logView.table.getSelectedRow();
		if (evt.getActionCommand().equals("action.goup")) {
			number = move > 0 ? move - 1 : 0;
		} else if (evt.getActionCommand().equals("action.godown")) {
			number = move < numRow - 1 ? move + 1 : numRow - 1;
		} else if (evt.getActionCommand().equals("action.gobottom")) {
			number = numRow - 1;
		}
		logView.table.getSelectionModel().setSelectionInterval(
			number, number
		);
	}

	public final void propertyChange(PropertyChangeEvent evt) {
		// Skipped while no dialog exists yet, since computeDialogSize dereferences it.
		if (dialog != null)
			computeDialogSize();
	}

	/**
	 * Null text is shown as the word null, and each text also becomes the tooltip; the caret is
	 * reset to 0 so long values are shown from their beginning.
	 */
	private final static void setFieldText(JTextComponent field, String text) {
		if (text == null)
			text = "null";
		field.setText(text);
		field.setToolTipText(text);
		field.setCaretPosition(0);
	}
}
