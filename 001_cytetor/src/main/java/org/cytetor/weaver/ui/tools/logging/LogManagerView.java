/*
 * Dialog panel that lets the user pick a logger from a combo box and shows that logger's records
 * below it. The combo is backed by LogComboBoxModel, which lists only loggers carrying a
 * MemoryLogHandler; choosing an entry fires an item event that hands the chosen logger to the
 * LogView.
 */
package org.cytetor.weaver.ui.tools.logging;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.cytetor.common.widget.JDialogPanel;
import org.cytetor.weaver.ui.tools.logging.renderer.LoggerListCellRenderer;

@SuppressWarnings("serial")
public class LogManagerView
		extends JDialogPanel
		implements ItemListener {

	JComboBox loggerCombo;
	JLabel loggerLabel;
	JPanel loggerPanel;
	LogView loggerView;

	public LogManagerView() {
		LoggerListCellRenderer renderer;
		loggerCombo = new JComboBox(new LogComboBoxModel());
		renderer = new LoggerListCellRenderer();
		loggerCombo.setRenderer(renderer);
		loggerCombo.addItemListener(this);
		loggerLabel = new JLabel("Logger");
		loggerLabel.setLabelFor(loggerCombo);
		loggerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		loggerPanel.add(loggerLabel);
		loggerPanel.add(loggerCombo);
		loggerView = new LogView();
		setLayout(new BorderLayout());
		add(loggerPanel, BorderLayout.NORTH);
		add(loggerView, BorderLayout.CENTER);
	}

	/**
	 * Goes through the combo's model, which keeps the item only if it is among the loggers found
	 * by its latest size scan; otherwise the selection becomes null.
	 */
	public final void setSelectedLogger(Logger logger) {
		loggerCombo.setSelectedItem(logger);
	}

	public final boolean showDialog(Component owner) {
		return super.showDialog(
			owner,
			"Log manager", new String[] { "okAction" }, "okAction"
		);
	}

	public final void itemStateChanged(ItemEvent evt) {
		// Only SELECTED events update the view; the paired DESELECTED event for the previous item
		// is ignored.
		if (evt.getStateChange() == ItemEvent.SELECTED) {
			loggerView.setLogger((Logger) loggerCombo.getSelectedItem());
		}
	}
}
