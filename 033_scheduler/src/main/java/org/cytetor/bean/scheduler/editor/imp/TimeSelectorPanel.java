/*
 * Edits an hour, minute and second with three spinners and writes each change back into the
 * matching attribute bound by load. The hour spinner ranges from 0 to 23, and the minute and
 * second spinners from 0 to 59. load must run before the user changes a spinner, because
 * stateChanged writes to the bound attributes.
 */
package org.cytetor.bean.scheduler.editor.imp;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom.Attribute;

@SuppressWarnings("serial")
public class TimeSelectorPanel extends JPanel implements ChangeListener {
	
	private boolean editable = true;
	private Attribute hourAttr;
	private Attribute minuAttr;
	private Attribute secoAttr;
	
	private JSpinner.NumberEditor hedi, medi, sedi;
	private JSpinner hour, minu, seco;
	
	/**
	 * Each model starts at 0 and steps by 1.
	 */
	private SpinnerNumberModel hmdl = new SpinnerNumberModel(0,0,23,1); 
	private SpinnerNumberModel mmdl = new SpinnerNumberModel(0,0,59,1); 
	private SpinnerNumberModel smdl = new SpinnerNumberModel(0,0,59,1); 
	
	public TimeSelectorPanel() {
		super();
		
		hour = new JSpinner(hmdl);
		// The "00" pattern only affects the display: 7 shows as 07, but the attribute still
		// receives "7".
		hedi = new JSpinner.NumberEditor(hour, "00");
		hour.setEditor(hedi);
		// Capping the maximum at the preferred size stops BoxLayout from stretching the spinner
		// across the panel.
		hour.setMaximumSize(hour.getPreferredSize());
		
		minu = new JSpinner(mmdl);
		medi = new JSpinner.NumberEditor(minu, "00");
		minu.setEditor(medi);
		minu.setMaximumSize(minu.getPreferredSize());
		
		seco = new JSpinner(smdl);
		sedi = new JSpinner.NumberEditor(seco, "00");
		seco.setEditor(sedi);
		seco.setMaximumSize(seco.getPreferredSize());
		
		JPanel spins = new JPanel();
		spins.setLayout(new BoxLayout(spins, BoxLayout.X_AXIS));
		// Glue on both sides, and above and below in the outer box, keeps the spinner row centred.
		spins.add(Box.createGlue());
		spins.add(hour);
		spins.add(new JLabel("h "));
		spins.add(minu);
		spins.add(new JLabel("m "));
		spins.add(seco);
		spins.add(new JLabel("s "));
		spins.add(Box.createGlue());
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(Box.createGlue());
		add(spins);
		add(Box.createGlue());
		
	}
	
	public final void load(Attribute hour, Attribute minu, Attribute seco) {
		hourAttr = hour;
		minuAttr = minu;
		secoAttr = seco;
		// Listeners are removed while the values are set, so loading does not write back into the
		// attributes. Adding them back only once keeps repeated loads from registering duplicates.
		this.hour.removeChangeListener(this);
		this.minu.removeChangeListener(this);
		this.seco.removeChangeListener(this);
		this.hour.setValue(integerValue(hourAttr.getValue()));
		this.minu.setValue(integerValue(minuAttr.getValue()));
		this.seco.setValue(integerValue(secoAttr.getValue()));
		this.hour.addChangeListener(this);
		this.minu.addChangeListener(this);
		this.seco.addChangeListener(this);
	}

	public final boolean isEditable() {
		return editable;
	}

	/**
	 * Only enables or disables the spinners. The flag itself is just reported by isEditable.
	 */
	public final void setEditable(boolean editable) {
		hour.setEnabled(editable);
		minu.setEnabled(editable);
		seco.setEnabled(editable);
		this.editable = editable;
	}
	
	/**
	 * Any string Integer.valueOf rejects, such as null or "12h", becomes 0.
	 */
	private static final Integer integerValue(String s) {
		Integer res = null;
		try {
			res = Integer.valueOf(s);
		}
		catch(Exception e) {
			res = new Integer(0);
		}
		return res;
	}
	
	@Override
	public final void stateChanged(ChangeEvent e) {
		Object source = e.getSource();
		// The source is compared by identity with the three spinners, the only components this
		// listener is registered on.
		if(source == hour) {
			hourAttr.setValue(String.valueOf(hour.getValue()));
		}
		else if(source == minu) {
			minuAttr.setValue(String.valueOf(minu.getValue()));
		}
		else if(source == seco) {
			secoAttr.setValue(String.valueOf(seco.getValue()));
		}
	}

}
