/*
 * Binds an integer spinner to a JDOM attribute so that the two stay in step. setAttribute loads
 * the attribute text into the spinner, using the default when the text does not parse as an
 * integer. After that, each value change is written back as decimal text, both by the overridden
 * setValue and by the change listener. setAttribute must be called before any setValue or spinner
 * change, because both of those write to attr.
 */
package org.cytetor.common.editor.jdom;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom.Attribute;

/**
 * XMLのデフォルト属性による編集コンポーネント（数字テキスト表示用）です。
 * 最大、最小、増分値を設定することによって、JSpinnerでの表記を行うことが
 * 可能であり、理論上は制限の範囲内での値の入力を行うことができるようになります。
 */
public class JDOMNumberField extends JSpinner {

	protected final ChangeListener defaultChangeAdapter = new ChangeAdapter();

	private final int def;

	/** このコンポーネントに表示されるAttributeオブジェクト */
	protected Attribute attr;

	/**
	 * 既定のデフォルト値として最小値を設定して、編集コンポーネントを生成します。
	 */
	public JDOMNumberField(int min, int max, int incr) {
		// The minimum doubles as the fallback value, so new JDOMNumberField(1, 10, 1) falls back
		// to 1.
		this(min, max, incr, min);
	}

	/**
	 * 編集コンポーネントを生成します。
	 * デフォルト値は属性値を数値として解釈できない場合や、
	 * nullが設定された場合に使用されます。
	 */
	public JDOMNumberField(int min, int max, int incr, int def) {
		super(new SpinnerNumberModel(min, min, max, incr));
		this.def   = def;
	}

	/**
	 * 設定されたデフォルト値を返します。
	 */
	public final int getDefaultValue() {
		return def;
	}

	/**
	 * ナンバーフォーマットを指定しなおします。
	 */
	public final void setNumberFormat(String format) {
		JSpinner.NumberEditor editor =
			new JSpinner.NumberEditor(this, format);
		setEditor(editor);
	}

	/**
	 * Attributeオブジェクトを設定します。
	 */
	public final void setAttribute(Attribute attr) {
		this.attr = attr;
		// The listener is detached while loading, so the change event fired by setValue does not
		// write to the attribute a second time.
		removeChangeListener(defaultChangeAdapter);
		String v = attr.getValue();
		try {
			// Null or non-numeric text, such as "abc", throws here and falls through to the
			// default.
			setValue(Integer.valueOf(v));
		} catch (Exception e) {
			// Because this goes through the overridden setValue, an unparseable attribute is
			// rewritten with the default text.
			setValue(new Integer(def));
		}
		addChangeListener(defaultChangeAdapter);
	}

	/**
	 * 値をセットします。Attributeオブジェクトにも値を書き込みます。
	 */
	public final void setValue(Object value) {
		attr.setValue(value == null ? String.valueOf(def) : value.toString());
		super.setValue(value);
	}

	final class ChangeAdapter implements ChangeListener {
		public final void stateChanged(ChangeEvent ev) {
			// Copies the model value to the attribute whenever the value changes after loading.
			attr.setValue(getValue().toString());
		}
	}

}
