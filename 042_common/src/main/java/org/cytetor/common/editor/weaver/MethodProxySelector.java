/*
 * A Swing panel for choosing where a method proxy field connects: a bean, one of its declared
 * instance labels, and one of its methods. The constructor finds the proxy field by name on the
 * target class, builds the expected signature from it, and uses that signature to sort beans and
 * methods and to highlight them. All three lists report to valueChanged. Choosing a bean rebuilds
 * the label and method lists, and choosing a method fills its description. Each pass then updates
 * the OK button, unless the bean selection was cleared. setSelection preselects values, and the
 * getters read the result once isSelectionValid holds.
 */
package org.cytetor.common.editor.weaver;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.cytetor.common.editor.IPointcutEditorContext;
import org.cytetor.common.reflect.Annotations;
import org.cytetor.common.reflect.BeanInfo;
import org.cytetor.common.reflect.BeanReflect;
import org.cytetor.common.reflect.ReflectUtil;
import org.cytetor.common.reflect.Signature;
import org.cytetor.common.widget.JDialogPanel;
import org.cytetor.common.widget.JFilteredList;
import org.cytetor.common.widget.JGenericList;

/** メソッドプロキシの接続先（Bean・ラベル・メソッド）の選択。 */
public class MethodProxySelector extends JDialogPanel
	implements ListSelectionListener, MouseListener
{
	/**
	 * Shared by both description areas and built once when the class loads; the second deriveFont
	 * sets the style to italic only.
	 */
	protected static final Font descAreaFont =
			UIManager.getFont("Label.font").deriveFont(Font.PLAIN).deriveFont(Font.ITALIC);

	/** ポイントカットエディタコンテキスト。 */
	protected final IPointcutEditorContext pctx;
	/**
	 * Name of the proxy field on the target class; the constructor reads it once.
	 */
	protected final String fnam;
	/**
	 * Null when the field lookup failed; the description area then stays empty.
	 */
	private final Field   proxyField;
	/**
	 * Null when the field or its signature could not be resolved; the comparators and renderers
	 * then fall back to plain name order and default styling.
	 */
	private final Signature methodSignature;

	protected JLabel  proxyLabel;
	protected JLabel  proxyNameLabel;
	protected JTextArea   proxyDesc;
	protected JScrollPane proxyDescScroll;
	protected JPanel  proxyPanel;
	protected JFilteredList<BeanInfo>    beanInfoList;
	protected JGenericList<String>    beanLabelList;
	protected JGenericList<Signature> beanMethodList;
	protected JTextArea   beanMethodDesc;
	protected JScrollPane beanMethodDescScroll;
	protected JPanel  beanMethodPanel;

	protected JPanel  topPanel;
	protected JPanel  rightPanel;

	public MethodProxySelector(IPointcutEditorContext pctx, String fnam)
	{
		this.pctx = pctx;
		this.fnam = fnam;

		Field field = null;
		try {
			// getField only finds public fields, including inherited ones; any exception is logged
			// and the field stays null.
			field = pctx.getTargetInfo().getClassImpl().getField(fnam);
		} catch (Exception e) {
			Logger.getAnonymousLogger().log(Level.SEVERE, "Proxy field not found", e);
		} finally {
			// Assigning in finally gives the final field exactly one value on both the success and
			// the failure path.
			this.proxyField = field;
		}

		Signature signature = null;
		try {
			// Any exception, whatever its cause, is logged and leaves the signature null.
			signature = new Signature(BeanReflect.getMethodProxySignature(proxyField));
		} catch (Exception e) {
			Logger.getAnonymousLogger().log(Level.SEVERE, "Cannot parse field signature", e);
		} finally {
			this.methodSignature = signature;
		}
		// When no signature can be built, the components are still created, with an empty proxy
		// name and no preferred ordering, so that the other methods can rely on them.

		{
			proxyNameLabel = new JLabel(methodSignature == null ? "" : methodSignature.getSignature());
			proxyNameLabel.setFont(proxyNameLabel.getFont().deriveFont(Font.BOLD));
		}
		{
			proxyLabel = new JLabel("Method proxy :");
			proxyLabel.setFont(proxyLabel.getFont().deriveFont(Font.BOLD));
			// Ties the caption to the proxy name label for accessibility.
			proxyLabel.setLabelFor(proxyNameLabel);
		}
		{
			proxyDesc = new JTextArea();
			proxyDesc.setEditable(false);
			proxyDesc.setFont(descAreaFont);
			proxyDesc.setLineWrap(true);
			proxyDesc.setRows(3);
			proxyDesc.setOpaque(false);
			if (proxyField != null) {
				proxyDesc.setText(Annotations.getDependencyInjectionDescription(proxyField));
			}
		}
		{
			proxyDescScroll = new JScrollPane(proxyDesc);
			proxyDescScroll.setVerticalScrollBarPolicy(
					JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			proxyDescScroll.setBorder(
					BorderFactory.createEmptyBorder());
		}
		{
			proxyPanel = new JPanel(new BorderLayout());
			proxyPanel.setBorder(
					BorderFactory.createCompoundBorder(
							BorderFactory.createEtchedBorder(),
							BorderFactory.createEmptyBorder(2, 2, 2, 2)));
			proxyPanel.add(proxyNameLabel,  BorderLayout.CENTER);
			proxyPanel.add(proxyDescScroll, BorderLayout.SOUTH);
		}
		{
			topPanel = new JPanel(new BorderLayout());
			topPanel.add(proxyLabel, BorderLayout.NORTH);
			topPanel.add(proxyPanel, BorderLayout.SOUTH);
		}
		{
			// Beanリスト
			{
				// Sorting a new list leaves the context's own collection in its original order.
				var beanList = new ArrayList<>(pctx.getBeanInfos());
				// With a signature, beans offering a candidate method come first, then beans that
				// export methods, then the rest, each group in name order.
				Collections.sort(beanList, new BeanInfoComparator(methodSignature));
				beanInfoList  = new JFilteredList<>(beanList);
				beanInfoList.setCellRenderer(new BeanInfoRenderer(methodSignature));
				beanInfoList.setPreferredSize(new Dimension(200, 200));
			}
			// Only the bean list gets the mouse listener; mousePressed handles right-clicks on it.
			beanInfoList.getJList().addMouseListener(this);
			// This panel listens to all three lists, and valueChanged tells them apart by event
			// source.
			beanInfoList.getJList().addListSelectionListener(this);
		}
		{
			// Bean名リスト
			{
				// Stays empty until a bean is selected.
				beanLabelList = new JGenericList<>();
				beanLabelList.setBorder(BorderFactory.createTitledBorder("Label"));
				beanLabelList.setCellRenderer(new BeanLabelRenderer());
			}
			beanLabelList.getJList().addListSelectionListener(this);
		}
		{
			// メソッドリスト
			{
				// Filled and sorted in valueChanged whenever the bean selection changes.
				beanMethodList = new JGenericList<>();
				beanMethodList.setBorder(BorderFactory.createEmptyBorder());
				beanMethodList.setCellRenderer(new SignatureRenderer(methodSignature));
			}
			beanMethodList.getJList().addListSelectionListener(this);
		}
		{
			beanMethodDesc = new JTextArea();
			beanMethodDesc.setEditable(false);
			beanMethodDesc.setFont(descAreaFont);
			beanMethodDesc.setLineWrap(true);
			beanMethodDesc.setOpaque(false);
			beanMethodDesc.setRows(3);
		}
		{
			beanMethodDescScroll = new JScrollPane(beanMethodDesc);
			beanMethodDescScroll.setBorder(
					BorderFactory.createEmptyBorder());
		}
		{
			beanMethodPanel = new JPanel(new BorderLayout());
			beanMethodPanel.setBorder(BorderFactory.createTitledBorder("Method"));
			beanMethodPanel.add(beanMethodList,       BorderLayout.CENTER);
			beanMethodPanel.add(beanMethodDescScroll, BorderLayout.SOUTH);
		}
		{
			this.rightPanel = new JPanel();
			// PAGE_AXIS stacks the label list above the method panel.
			this.rightPanel.setLayout(new BoxLayout(this.rightPanel, BoxLayout.PAGE_AXIS));
			this.rightPanel.add(beanLabelList);
			this.rightPanel.add(beanMethodPanel);
		}
		{
			this.setLayout(new BorderLayout(5, 5));
			this.add(topPanel,      BorderLayout.NORTH);
			this.add(beanInfoList,  BorderLayout.WEST);
			this.add(rightPanel, BorderLayout.CENTER);

			this.setPreferredSize(new Dimension(512, 384));
		}
	}

	/**
	 * The bean is selected first, because the label and method models are rebuilt from the bean
	 * selection in valueChanged. An unknown bean name changes nothing.
	 */
	public final void setSelection(String beanName, String beanLabel, String methodName)
	{
		var beanInfo = pctx.getBeanInfo(beanName);
		if (beanInfo == null) return;

		beanInfoList.setSelectedItem(beanInfo);
		beanLabelList.setSelectedItem(beanLabel);

		Method method = null;
		try {
			// A failed lookup is ignored; the bean and label stay selected and the method list
			// keeps its current selection.
			method = ReflectUtil.getMethod(beanInfo.getClassImpl(), methodName);
		} catch (Exception e) { }
		if (method == null) return;

		// Matched against the method list by a Signature built from the reflected method.
		beanMethodList.setSelectedItem(new Signature(method));
	}

	/**
	 * An empty label string is non-null, so a label shown as "(none)" counts as a valid choice.
	 */
	public final boolean isSelectionValid()
	{
		if (beanInfoList.getSelectedItem() == null)
			return false;
		if (beanLabelList.getSelectedItem() == null)
			return false;
		if (beanMethodList.getSelectedItem() == null)
			return false;

		// 全てのコンポーネントが値を持っている場合、選択可能。
		return true;
	}

	/** 選択されたBean名を返す。 */
	public final String getSelectedBeanName()
	{
		// Dereferences the selection without a null check, so call it only after isSelectionValid
		// returned true.
		return beanInfoList.getSelectedItem().getName();
	}

	public final String getSelectedBeanLabel()
	{
		// Returns an empty string rather than null when no label is selected.
		var sel = beanLabelList.getSelectedItem();
		return sel == null ? "" : sel;
	}

	/** 選択されたメソッド名を返す。 */
	public final String getSelectedMethodName()
	{
		var sel = beanMethodList.getSelectedItem();
		// Signature.getMethod gives the method name here; an empty string when nothing is
		// selected.
		return sel == null ? "" : sel.getMethod();
	}

	/** OKボタンの制御を行う。 */
	private final void manageOKButton()
	{
		// No-op while the inherited dialog is absent, for example when selection events fire
		// before the panel is shown.
		if (dialog == null) return;

		dialogActions.getAction("okAction").setEnabled(this.isSelectionValid());
	}

	@Override
	protected final void preShow()
	{
		super.preShow();
		// Scrolls each list so that a selection preset by setSelection is visible when the dialog
		// opens.
		var r = beanInfoList.getJList();
		r.ensureIndexIsVisible(r.getSelectedIndex());
		var l = beanLabelList.getJList();
		l.ensureIndexIsVisible(l.getSelectedIndex());
		var s = beanMethodList.getJList();
		s.ensureIndexIsVisible(s.getSelectedIndex());

		// Runs here because manageOKButton did nothing before the dialog existed.
		manageOKButton();
	}

	// ################ ListSelectionListener

	@Override
	public final void valueChanged(ListSelectionEvent e)
	{
		// Skips intermediate events while a drag or a multi-step change is in progress; only the
		// final selection counts.
		if (e.getValueIsAdjusting()) return;

		Object src = e.getSource();
		if (src == beanInfoList.getJList()) {
			// Bean項目の選択変更。

			var beanInfo = beanInfoList.getSelectedItem();
			if (beanInfo == null) {
				// The label and method models keep their old items; only their selections are
				// cleared, and the OK button is not updated on this path.
				beanLabelList.getJList().clearSelection();
				beanMethodList.getJList().clearSelection();
				return;
			} else {
				// ラベルリスト更新
				beanLabelList.setModel(new ArrayList<String>(pctx.getDeclaredInstances(beanInfo.getName())));

				// メソッドリスト
				var methodList = new ArrayList<Signature>(ReflectUtil.getSignatures(beanInfo.getClassImpl().getMethods()));
				Collections.sort(methodList, new SignatureComparator(methodSignature));
				beanMethodList.setModel(methodList);
			}

		} else if (src == beanLabelList.getJList()) {
			// 何もしない。

		} else if (src == beanMethodList.getJList()) {
			// メソッド項目の選択変更。

			var beanInfo = beanInfoList.getSelectedItem();
			var method   = beanMethodList.getSelectedItem();
			if (beanInfo == null || method == null) {
				beanMethodDesc.setText("");
			} else {
				Method m = null;
				try {
					// If lookup or description fails, the description is cleared.
					m = ReflectUtil.getMethod(beanInfo.getClassImpl(), method.getMethod());
					// Resetting the caret to 0 scrolls the description back to its first line.
					beanMethodDesc.setText(Annotations.getMethodDescription(m));
					beanMethodDesc.setCaretPosition(0);
				} catch (Exception ex) {
					beanMethodDesc.setText("");
				}
			}
		}
		// Also reached after label changes, so picking a label can enable OK.
		manageOKButton();
	}

	// ################ java.awt.event.MouseListener

	@Override
	public final void mouseClicked (MouseEvent e) { }
	@Override
	public final void mouseEntered (MouseEvent e) { }
	@Override
	public final void mouseExited  (MouseEvent e) { }

	@Override
	public final void mousePressed(MouseEvent e)
	{
		// 右クリックはポジション選択
		if (SwingUtilities.isRightMouseButton(e)) {
			// locationToIndex returns -1 for an empty list, and then nothing happens. The new
			// selection fires valueChanged just as a left-click would.
			int index = beanInfoList.getJList().locationToIndex(e.getPoint());
			if (index == -1) return;

			beanInfoList.getJList().setSelectedIndex(index);
		}
	}

	@Override
	public final void mouseReleased(MouseEvent e) { }


	/** アスペクトBeanリストで使用するコンパレータ。 */
	final class BeanInfoComparator implements Comparator<BeanInfo>
	{
		private final Signature targetSignature;

		public BeanInfoComparator(Signature targetSignature)
		{
			this.targetSignature = targetSignature;
		}

		@Override
		public final int compare(BeanInfo a, BeanInfo b)
		{
			// Without a target signature, only the bean name decides the order.
			if (targetSignature == null) {
				return a.getName().compareTo(b.getName());
			}

			// 対象パターンを持っているアスペクト優先。
			boolean aMc = !BeanReflect.getMethodCandidates(a.getClassImpl(), targetSignature).isEmpty();
			boolean bMc = !BeanReflect.getMethodCandidates(b.getClassImpl(), targetSignature).isEmpty();
			if (aMc != bMc) return aMc ? -1 : 1;

			// メソッドが始めからエクスポートされているものを上位に表示
			boolean aEx = !BeanReflect.getMethodsExported(a.getClassImpl()).isEmpty();
			boolean bEx = !BeanReflect.getMethodsExported(b.getClassImpl()).isEmpty();
			if (aEx != bEx) return aEx ? -1 : 1;

			// Bean名のアルファベット順。
			return a.getName().compareTo(b.getName());
		}
	}

	/** アスペクトBeanリストで使用するセルレンダラ。 */
	final class BeanInfoRenderer extends DefaultListCellRenderer
	{
		private final Signature targetSignature;

		public BeanInfoRenderer(Signature targetSignature)
		{
			this.targetSignature = targetSignature;
		}

		  // セルレンダラ
		 //=================
		@Override
		public final Component getListCellRendererComponent(JList<?> list, Object value,
				int index, boolean isSelected, boolean cellHasFocus)
		{
			// DefaultListCellRenderer returns itself, so the same label is reused for every cell
			// and its text, icon, font and colour must be set on every call.
			var renderer = (DefaultListCellRenderer)(
					super.getListCellRendererComponent(
							list, value, index, isSelected, cellHasFocus));
			// Values that are not BeanInfo keep the default rendering.
			if (! (value instanceof BeanInfo)) return renderer;

			BeanInfo beanInfo = (BeanInfo)value;
			renderer.setText(beanInfo.getName());
			// A new 16x16 icon is scaled on each render.
			renderer.setIcon(new ImageIcon(beanInfo.getIcon().
					getImage().getScaledInstance(16, 16, Image.SCALE_SMOOTH)));
			// Without a signature, cells keep the font and colour that super set.
			if (targetSignature == null) return renderer;

			// 対象パターンを持っている場合は太字で表示。
			// エクスポートされたメソッドがない場合は灰色表示。
			boolean mc = !BeanReflect.getMethodCandidates(beanInfo.getClassImpl(), targetSignature).isEmpty();
			// noExports is true when the bean exports no methods; such beans are drawn grey.
			boolean noExports = BeanReflect.getMethodsExported(beanInfo.getClassImpl()).isEmpty();
			// Both branches set the font, because the reused component would otherwise keep the
			// previous cell's style.
			renderer.setFont(renderer.getFont().deriveFont(mc ? Font.BOLD : Font.PLAIN));
			// Also applies to selected cells, replacing the selection foreground set by super.
			renderer.setForeground(noExports ? Color.gray : Color.black);

			return renderer;
		}
	}

	/** メソッドリストで使用するコンパレータ。 */
	final class SignatureComparator implements Comparator<Signature>
	{
		private final Signature targetSignature;

		public SignatureComparator(Signature targetSignature)
		{
			this.targetSignature = targetSignature;
		}

		@Override
		public final int compare(Signature a, Signature b)
		{
			if (targetSignature == null) {
				// Signature's natural order when there is no target.
				return a.compareTo(b);
			}

			// Example: a matches the target and b does not, so aM is true and bM false, and the
			// method returns -1, placing a first.
			boolean aM = BeanReflect.isCandidate(targetSignature, a);
			boolean bM = BeanReflect.isCandidate(targetSignature, b);
			if (aM == bM) {
				// 等しい場合、シグネチャ順でソートする。
				return a.compareTo(b);
			}

			// マッチするものが優先。
			return aM ? -1 : 1;
		}
	}

	/**
	 * Draws methods that are candidates for the proxy signature in bold and all others plain.
	 */
	final class SignatureRenderer extends DefaultListCellRenderer
	{
		private final Signature targetSignature;

		public SignatureRenderer(Signature targetSignature)
		{
			this.targetSignature = targetSignature;
		}

		@Override
		public final Component getListCellRendererComponent(JList<?> list, Object value,
				int index, boolean isSelected, boolean cellHasFocus)
		{
			var renderer = (DefaultListCellRenderer)(
					super.getListCellRendererComponent(
							list, value, index, isSelected, cellHasFocus));
			if (! (value instanceof Signature))   return renderer;
			// Without a target signature, no method is highlighted.
			if (this.targetSignature == null) return renderer;

			Signature signature = (Signature)value;
			boolean match = BeanReflect.isCandidate(this.targetSignature, signature);

			renderer.setFont(renderer.getFont().deriveFont(match ? Font.BOLD : Font.PLAIN));
			return renderer;
		}
	}

	/**
	 * Shows an empty label as a grey "(none)"; the list value itself stays an empty string.
	 */
	final class BeanLabelRenderer extends DefaultListCellRenderer
	{
		@Override
		public final Component getListCellRendererComponent(JList<?> list, Object value,
				int index, boolean isSelected, boolean cellHasFocus)
		{
			var renderer = (DefaultListCellRenderer)(
					super.getListCellRendererComponent(
							list, value, index, isSelected, cellHasFocus));
			if (! (value instanceof String)) return renderer;

			var label = (String)value;
			// Reset to plain on every call because the renderer component is reused.
			renderer.setFont(renderer.getFont().deriveFont(Font.PLAIN));
			if (label.isEmpty()) {
				renderer.setText("(none)");
				renderer.setForeground(Color.gray);
			}
			return renderer;
		}
	}
}
