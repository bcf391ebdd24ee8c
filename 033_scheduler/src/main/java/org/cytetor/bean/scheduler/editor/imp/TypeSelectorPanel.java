/*
 * Chooses between a periodic and a time-of-day trigger with two grouped radio buttons. The choice
 * is stored as PERIODIC or TIME in the attribute bound by load.
 */
package org.cytetor.bean.scheduler.editor.imp;

import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.jdom.Attribute;

@SuppressWarnings("serial")
public class TypeSelectorPanel extends JPanel implements ItemListener {
	
	private boolean editable = true;
	private Attribute attr;
	
	private ButtonGroup group;
	private JRadioButton period = new JRadioButton("Period");
	private JRadioButton time   = new JRadioButton("Time");
	
	public TypeSelectorPanel() {
		super(new GridLayout(2, 1));
		group = new ButtonGroup();
		group.add(period);
		group.add(time);
		this.add(period);
		this.add(time);
	}
	
	public final void load(Attribute type) {
		this.attr = type;
		// Listeners are detached during loading, so selecting the initial button does not rewrite
		// the attribute.
		period.removeItemListener(this);
		time.removeItemListener(this);
		// Any value other than PERIODIC, TIME included, selects the Time button.
		if(type.getValue().equals("PERIODIC"))
			period.setSelected(true);
		else
			time.setSelected(true);
		period.addItemListener(this);
		time.addItemListener(this);
	}

	public final boolean isEditable() {
		return editable;
	}

	public final void setEditable(boolean editable) {
		this.period.setEnabled(editable);
		this.time.setEnabled(editable);
		this.editable = editable;
	}
	
	@Override
	public final void itemStateChanged(ItemEvent e) {
		//get from source in order to be able to use the same
		//for periodic and time based trigger
		String type = "TIME"; 
		if(e.getSource() == period) type = "PERIODIC";
		//now apply the value
		attr.setValue(type);
	}

}
