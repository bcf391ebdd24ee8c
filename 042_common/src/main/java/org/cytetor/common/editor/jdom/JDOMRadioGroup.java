package org.cytetor.common.editor.jdom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JRadioButton;

import org.jdom.Attribute;

/**
 * 渡されたMapオブジェクトの要素数分のラジオボタンを持つコンポーネントです。
 * 既定の表示は与えられたMapオブジェクトを使い、既定の値は第2引数に与えられます。
 * 選択されたボタンのキー値がAttributeオブジェクトの値に設定されます。
 */
public class JDOMRadioGroup extends JComponent {

	protected final ActionListener defaultActionAdapter = new ActionAdapter();

	protected final String def;

	protected Attribute attr;

	/**
	 * Maps each key to its button model so setAttribute can select by attribute value. With
	 * duplicate keys the later button wins, and both buttons stay in the group.
	 */
	private final Map<String, ButtonModel>        buttonModelMap
	    = new HashMap<String, ButtonModel>();
	private final ButtonGroup                     buttonGroup;

	/**
	 * 指定されたマップオブジェクトとして表示するコンポーネントを構築します。
	 * @param map 既定の表示となるマップオブジェクト
	 */
	public JDOMRadioGroup(Map<String, String> map) {
		this(map, null);
	}

	/**
	 * 指定されたマップオブジェクトとして表示するコンポーネントを構築します。
	 * @param map 既定の表示となるマップオブジェクト
	 * @param def 既定の値とする要素のキー値
	 */
	public JDOMRadioGroup(Map<String, String> map, String def) {
		this(map, def, true);
	}

	/**
	 * 指定されたマップオブジェクトとして表示するコンポーネントを構築します。
	 * @param map 既定の表示となるマップオブジェクト
	 * @param def 既定の値とする要素のキー値
	 * @param horizontal 真のとき水平に配置します
	 */
	public JDOMRadioGroup(Map<String, String> map, String def, boolean horizontal) {
		this(mapToArray(map), def, horizontal);
	}

	/**
	 * 指定された文字列配列として表示するコンポーネントを構築します。
	 * 個々の要素は{キー値, 表示名}で、表示名が与えられない場合は
	 * キー値が表示されます。nullや空の要素は無視されます。
	 * @param arr 既定の表示となる文字列配列
	 */
	public JDOMRadioGroup(String[][] arr) {
		this(arr, null);
	}

	/**
	 * 指定された文字列配列として表示するコンポーネントを構築します。
	 * 個々の要素は{キー値, 表示名}で、表示名が与えられない場合は
	 * キー値が表示されます。nullや空の要素は無視されます。
	 * @param arr 既定の表示となる文字列配列
	 * @param def 既定の値とする要素
	 */
	public JDOMRadioGroup(String[][] arr, String def) {
		this(arr, def, true);
	}

	/**
	 * 指定された文字列配列として表示するコンポーネントを構築します。
	 * 個々の要素は{キー値, 表示名}で、表示名が与えられない場合は
	 * キー値が表示されます。nullや空の要素は無視されます。
	 * @param arr 既定の表示となる文字列配列
	 * @param def 既定の値とする要素
	 * @param horizontal 真のとき水平に配置します
	 */
	public JDOMRadioGroup(String[][] arr, String def, boolean horizontal) {
		this.def        = def;
		this.buttonGroup = new ButtonGroup();
		// ボタンを構築する
		final BoxLayout lay = new BoxLayout(this,
		    (horizontal ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS));
		setLayout(lay);
		for (String[] args : arr) {
			if (args == null || args.length == 0) {
				continue;
			}
			String k = args[0];
			// A one-element entry uses the key as the label, e.g. {"on"} shows "on".
			String v = (args.length >= 2) ? args[1] : k;
			JRadioButton r = new JRadioButton(v);
			// The action command carries the key, so the attribute receives the key and never the
			// label.
			r.setActionCommand(k);
			r.addActionListener(defaultActionAdapter);
			buttonModelMap.put(k, r.getModel());
			buttonGroup.add(r);
			this.add(r);
		}
	}

	/**
	 * No listener detach is needed here, since selecting through the group fires no action events.
	 */
	public final void setAttribute(Attribute attr) {
		this.attr  = attr;
		String v   = attr.getValue();
		ButtonModel m = buttonModelMap.get(v);
		if (m == null && def != null) m = buttonModelMap.get(def);
		// A value with no matching key selects the default key's button, or else leaves the previous selection in place.
		if (m != null) buttonGroup.setSelected(m, true);
	}

	/**
	 * このコンポーネントとそのすべてのボタンに対する活性化・非活性化を行います。
	 */
	public final void setEnabled(boolean tf) {
		super.setEnabled(tf);
		Enumeration<AbstractButton> enu = buttonGroup.getElements();
		while (enu.hasMoreElements()) {
			AbstractButton b = enu.nextElement();
			b.setEnabled(tf);
		}
	}

	/**
	 * Each map entry becomes a {key, label} row. The row order follows the map's iteration order,
	 * so a LinkedHashMap keeps insertion order and a HashMap gives no fixed order.
	 */
	public final static String[][] mapToArray(Map<String, String> map) {
		String[][] arr = new String[map.size()][2];
		int i = 0;
		for (Map.Entry<String, String> en : map.entrySet()) {
			arr[i][0] = en.getKey();
			arr[i][1] = en.getValue();
			i++;
		}
		return arr;
	}

	final class ActionAdapter implements ActionListener {
		public final void actionPerformed(ActionEvent ev) {
			// Only user clicks reach this, so attr must already be set by then.
			attr.setValue(ev.getActionCommand());
		}
	}

}
