/*
 * Puts a JDOMNumberField and a checkbox side by side and binds both to one attribute, where the
 * number ulm stands for "no limit". setAttribute hands the attribute to the spinner, then ticks
 * the checkbox and disables the spinner when the text equals ulm. Ticking the box writes ulm
 * through the spinner. Unticking it writes the spinner's default value, not the number shown
 * before the box was ticked.
 */
package org.cytetor.common.editor.jdom;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;

import org.jdom.Attribute;

/**
 * テキストに数字を許可する編集コンポーネントです。
 * 内部に数字テキストフィールドとチェックボックスを持ち、
 * チェックボックスが選択された場合にはAttributeの値に無制限を表す値(ulm)を設定します。
 * 機能としてはJDOMNumberFieldに準拠したものです。
 * @see JDOMNumberField
 */
public class JDOMNumberUnlimitedField extends JComponent {

	public static final String defaultUnlimitedLabel = "unlimited";

	protected final ItemListener defaultItemAdapter = new ItemAdapter();

	/**
	 * Compared as text, so an attribute of "-1" matches when ulm is -1.
	 */
	protected final int ulm;

	protected final JDOMNumberField    spin;
	protected final JCheckBox cbox;

	public JDOMNumberUnlimitedField(int min, int max, int incr, int ulm) {
		this(min, max, incr, ulm, defaultUnlimitedLabel);
	}

	public JDOMNumberUnlimitedField(int min, int max, int incr, int ulm, String lbl) {
		this(min, max, incr, min, ulm, lbl);
	}

	public JDOMNumberUnlimitedField(int min, int max, int incr, int def, int ulm) {
		this(min, max, incr, def, ulm, defaultUnlimitedLabel);
	}

	public JDOMNumberUnlimitedField(int min, int max, int incr, int def, int ulm, String lbl) {
		this.ulm  = ulm;
		this.spin = new JDOMNumberField(min, max, incr, def);
		this.cbox = new JCheckBox(lbl);
		// 編集コンポーネントを構築する
		BoxLayout lay = new BoxLayout(this, BoxLayout.X_AXIS);
		this.setLayout(lay);
		this.add(spin);
		this.add(cbox);
	}

	public final void setNumberFormat(String format) {
		spin.setNumberFormat(format);
	}

	public final void addItemListener(ItemListener il) {
		cbox.addItemListener(il);
	}

	public final void removeItemListener(ItemListener il) {
		cbox.removeItemListener(il);
	}

	public final void setAttribute(Attribute attr) {
		// Detached so that setSelected below only shows the loaded state. Otherwise unticking
		// would overwrite the loaded value with the default.
		cbox.removeItemListener(defaultItemAdapter);
		spin.setAttribute(attr);
		String v  = attr.getValue();
		boolean b = v.equals(String.valueOf(ulm));
		cbox.setSelected(b);
		spin.setEnabled(!b);
		cbox.addItemListener(defaultItemAdapter);
	}

	/**
	 * JComponent does not pass enablement on to its children, so both children are set explicitly.
	 */
	public final void setEnabled(boolean tf) {
		super.setEnabled(tf);
		cbox.setEnabled(tf);
		spin.setEnabled(tf);
	}

	final class ItemAdapter implements ItemListener {
		public final void itemStateChanged(ItemEvent ev) {
			boolean tf = ev.getStateChange() == ItemEvent.SELECTED;
			// With ulm = -1 and def = 10, ticking writes "-1" and unticking writes "10".
			Integer v  = new Integer(tf ? ulm : spin.getDefaultValue());
			spin.setValue(v);
			spin.setEnabled(!tf);
		}
	}

}
