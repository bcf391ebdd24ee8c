/*
 * Check box bound to a JDOM attribute. It shows selected when the attribute value equals checkVal,
 * and each change of selection writes checkVal or uncheckVal into the attribute. The defaults are
 * the strings "true" and "false".
 */
package org.cytetor.common.editor.jdom;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

import org.jdom.Attribute;

@SuppressWarnings("serial")
public class JDOMCheckBox extends JCheckBox implements ItemListener {
	private String checkVal;
	private String uncheckVal;
	/**
	 * Selection used when the attribute value is null or empty.
	 */
	private boolean selected;

	protected Attribute initAttr;

	public JDOMCheckBox() {
		this(Boolean.TRUE.toString(), Boolean.FALSE.toString());
	}

	public JDOMCheckBox(String checkVal, String uncheckVal) {
		this(checkVal, uncheckVal, false);
	}

	public JDOMCheckBox(String checkVal, String uncheckVal, boolean selected) {
		this.checkVal = checkVal;
		this.uncheckVal = uncheckVal;
		this.selected = selected;
		addItemListener(this);
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// Fires only when the selection actually changes, including changes made by setAttribute.
		// A value "maybe" loaded into a checked box unchecks it and is rewritten as uncheckVal;
		// loaded into an unchecked box, it stays "maybe". Before setAttribute, initAttr is null
		// and a click throws.
		if (isSelected())
			initAttr.setValue(checkVal);
		else
			initAttr.setValue(uncheckVal);
	}

	public void setAttribute(Attribute a) {
		initAttr = a;

		String value = a.getValue();
		if (value != null && !value.isEmpty()) {
			// Any other non-empty value, uncheckVal included, shows the box unchecked.
			if (value.equals(checkVal))
				setSelected(true);
			else
				setSelected(false);
		}
		else {
			setSelected(selected);
		}
	}

	public Attribute getAttribute() {
		return initAttr;
	}
}
