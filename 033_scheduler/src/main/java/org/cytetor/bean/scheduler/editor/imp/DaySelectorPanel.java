/*
 * Shows one checkbox per character of a flag string held in an attribute and writes each toggle
 * back into that string. The boxes are labelled with weekday names or day numbers. The character
 * at index i is '1' when day i is selected, and each checkbox's name stores i so the listener can
 * find its character. The All and None buttons set every checkbox, and each resulting change goes
 * through the same listener.
 */
package org.cytetor.bean.scheduler.editor.imp;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.jdom.Attribute;

@SuppressWarnings("serial")
public class DaySelectorPanel extends JPanel implements ItemListener, ActionListener {
	
	public static final int WEEK = 0;
	public static final int MONTH = 1;
	
	private static final String[] DAYS = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
	private static final int COLS = 7;
	
	/**
	 * Bound by load and written by itemStateChanged, so load must run before any box can be
	 * toggled.
	 */
	private Attribute attr;
	private final int  mode;
	
	private JButton all, none;
	private JPanel boxes, buttons;
	
	public DaySelectorPanel(int mode) {
		super();
		this.mode = mode;
		this.boxes = new JPanel();
		this.all  = new JButton("All");
		this.all.addActionListener(this);
		this.none = new JButton("None");
		this.none.addActionListener(this);
		this.buttons = new JPanel();
		this.buttons.setLayout(new FlowLayout(FlowLayout.RIGHT));
		this.buttons.add(this.all);
		this.buttons.add(this.none);
		this.setLayout(new BorderLayout());
		this.add(this.boxes, BorderLayout.NORTH);
		this.add(this.buttons, BorderLayout.SOUTH);
	}
	
	private final void setOverallSelection(boolean selected) {
		for(int i = 0; i < boxes.getComponentCount(); i++) {
			((JCheckBox)boxes.getComponent(i)).setSelected(selected);
		}
	}
	
	public final void load(Attribute attr) {
		this.attr = attr;
		char[] flags = attr.getValue().toCharArray();
		boxes.removeAll();
		// One row per full group of seven, plus one more. For example, 31 flags give 5 rows of 7
		// cells, and 7 flags give 2 rows.
		boxes.setLayout(new GridLayout((flags.length / COLS) + 1, COLS));
		for(int i = 0; i < flags.length; i++) {
			JCheckBox box = new JCheckBox();
			// In WEEK mode the labels come from DAYS, so a week flag string has at most seven
			// characters.
			box.setText(mode == WEEK ? DAYS[i] : String.valueOf(i+1));
			box.setName(String.valueOf(i));
			boolean selected = flags[i] == '1';
			box.setSelected(selected);
			// The listener is added after setSelected, so building the boxes does not rewrite the
			// attribute.
			box.addItemListener(this);
			boxes.add(box);
		}
		boxes.revalidate();
	}
	
	@Override
	public final void itemStateChanged(ItemEvent evt) {
		JCheckBox box = (JCheckBox)evt.getSource();
		int num = Integer.parseInt(box.getName());
		// The value is rebuilt from the attribute on every event. For example, "1000000" with box
		// 2 checked becomes "1010000".
		StringBuffer flagValue = new StringBuffer(attr.getValue());
		//set the flag
		flagValue.setCharAt(num, box.isSelected() ? '1' : '0');
		
		//now update everything
		attr.setValue(flagValue.toString());
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		boolean selected = false;
		if(e.getSource() == all) selected = true;
		setOverallSelection(selected);
	}
}
