/*
 * Represents one bean element of the schema editor's XML document as an editable instance: the
 * constructor builds a LayerInstance for each distinct "layer" child, keyed by its name attribute,
 * and, for valid beans, a sorted set of pointcut instances from the "pointcut" children. Layers
 * supply the bean's on-screen location per layer, falling back to the "aop" layer and then to a
 * new layer element at (10, 10). Dialog edits write attributes back into the element and then call
 * updateDeep. Relabelling and recursive removal carry over to the pointcut, proxy and link
 * elements that match on name and labl.
 */
package org.cytetor.weaver.ui.editor.schema.instance;

import java.awt.Component;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.util.ListUtil;
import org.cytetor.common.util.Util;
import org.cytetor.common.widget.JHeaderPanel;
import org.cytetor.framework.aop.IContract;
import org.cytetor.weaver.meta.Metadata;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.beanapi.BeanDef;
import org.cytetor.weaver.module.beanapi.BeanUtil;
import org.cytetor.weaver.module.directory.Path;
import org.cytetor.weaver.module.util.ModuleUtil;
import org.cytetor.weaver.prefs.Labels;
import org.cytetor.weaver.ui.editor.schema.logging.action.EditPropertiesAction;
import org.cytetor.weaver.ui.editor.schema.logging.action.RemoveAction;
import org.cytetor.weaver.ui.module.ModuleForm;
import org.jdom.Element;

/**
 * スキーマ編集画面上の Bean インスタンスの表現
 */
public class BeanInstance extends AbstractBeanInstance<SchemaInstance> {
	/** 所属するポイントカットのリスト */
	private final Set<PointcutInstance> pcuts = new TreeSet<PointcutInstance>();

	/** 対応するレイヤーの Map */
	private final Map<String, LayerInstance> layrMap = new HashMap<String, LayerInstance>();

	/**
	 * 新しいインスタンスを生成する.
	 *
	 * @param parent 親
	 * @param module 管理モジュール
	 * @param path パス
	 * @param lmen 要素
	 */
	public BeanInstance(SchemaInstance parent, Module module, Path path, Element lmen) {
		super(parent, module, path, lmen);
		// Layers are read before the validity check, so an invalid bean still keeps its locations;
		// only pointcut building depends on validity.
		this.initDimensions();
		if (!this.valid) {
			return;
		}
		// More than one instance with the same name and label counts as a duplicate; a warning is
		// attached but construction still goes on.
		if (ModuleUtil.findInstances(module, this.name, getLabel()).size() > 1) {
			instanceDuplicated();
		}
		initPointcuts();
	}

	/**
	 * ディメンションイントの初期化.
	 */
	public final void initDimensions() {
		final Path dimsPath = this.path.concat("layer");
		final Metadata dimsMeta = Metadata.get(dimsPath);
		final List<String> keyNames = dimsMeta.getKeyAttributeNames();

		for (final Element element : (List<Element>) this.lmen.getChildren("layer")) {
			final Map<String, String> keys = JDOMUtil.mapAttributes(element, keyNames);
			final String name = element.getAttributeValue("name");
			// The first layer element with a given name wins; later ones with the same name are
			// skipped.
			if (this.layrMap.containsKey(name)) {
				continue;
			}
			try {
				// A failure building one layer is logged and the loop moves on, so one bad layer
				// does not drop the others.
				final Path path = dimsPath.select(keys);
				final LayerInstance dims = new LayerInstance(this, this.module, path, element);
				this.layrMap.put(name, dims);
			} catch (final Exception exc) {
				final Logger logger = this.module.getLogger();
				logger.log(Level.SEVERE, "Problem with dimension definition (" + name + ")", exc);
			}
		}
	}

	/**
	 * ポイントカットインスタンスの初期化.
	 */
	private final void initPointcuts() {
		final Path pcutsPath = this.path.concat("pointcut");
		final Metadata pcutsMeta = Metadata.get(pcutsPath);
		final List<String> keyNames = pcutsMeta.getKeyAttributeNames();

		for (final Element lmen : (List<Element>) this.lmen.getChildren("pointcut")) {
			// The path is selected outside the try block, so an exception here is not logged and
			// caught like the ones from pointcut creation.
			final Path path = pcutsPath.select(JDOMUtil.mapAttributes(lmen, keyNames));
			final String id = lmen.getAttributeValue("wid");
			try {
				// A pointcut that cannot be built is logged with the bean ID and its wid
				// attribute, then skipped.
				final PointcutInstance pcut = PointcutInstanceBuilder.create(this, this.module, path, lmen);
				this.pcuts.add(pcut);
			} catch (final Exception exc) {
				final Logger logger = this.module.getLogger();
				final String msg = "Cannot create pointcut: bean(" + getID() + ") pointcut(" + id + ")";
				logger.log(Level.SEVERE, msg, exc);
			}
		}

		// Runs once, after every pointcut child has been attempted, whether or not some failed.
		PointcutInstanceBuilder.postProcess(this);
	}

	/**
	 * 指定したアスペクトを使用したポイントカットを生成する.
	 *
	 * @param comp ダイアログの親
	 * @param bdef アスペクト
	 */
	public final void createPointcut(Component comp, BeanDef bdef) throws Exception {
		if (!bdef.isAspect()) {
			throw new Exception("Not an aspect: " + bdef.name);
		}

		// コントラクトを取得する
		final IContract contract = bdef.getAspectDef().getContract();
		if (contract == null) {
			throw new Exception("Not a valid contract");
		}

		// コントラクトにあったアスペクトかどうかをチェックする
		contract.checkBindable(this.bdef.clas);

		// エレメントの用意
		final Element lmen = bdef.createPointcut("");
		final Path path = this.path.concat("pointcut");
		final Metadata metadata = Metadata.get(this.path.concat("pointcut"));

		// labl 属性以外は表示しない
		final List<String> hidden = new ArrayList<String>();
		hidden.addAll(metadata.getAttributeNames());
		// Every metadata attribute except labl is hidden, so the dialog asks only for the label.
		hidden.remove("labl");

		// ダイアログの表示
		final Map<String, String> attrs = JDOMUtil.mapAttributes(lmen);
		final ModuleForm form = new ModuleForm(this.module, path, attrs, false);
		form.setHiddenAttributes(hidden);
		if (!form.showDialog(comp, Labels.get("title.applyPointcut"))) {
			// A cancelled dialog leaves the module untouched; the template element is thrown away.
			return;
		}

		// 変更を設定する
		for (final Map.Entry<String, String> entry : form.getFieldValues().entrySet()) {
			lmen.setAttribute(entry.getKey(), entry.getValue());
		}

		// ポイントカットを生成する
		this.module.create(this.path, metadata.getKeyAttributeNames(), lmen);
	}

	/**
	 * A read-only view that still reflects later changes to the set.
	 */
	public final Collection<PointcutInstance> getPointcuts() {
		return Collections.unmodifiableCollection(this.pcuts);
	}

	/**
	 * Returns a new set sorted like pcuts; it is empty when nothing matches, including for a null
	 * name.
	 */
	public final Collection<PointcutInstance> getPointcuts(String name) {
		final Set<PointcutInstance> dst = new TreeSet<PointcutInstance>();
		for (final PointcutInstance pcut : this.pcuts) {
			if (pcut.name.equals(name)) {
				dst.add(pcut);
			}
		}
		return dst;
	}

	public final <T extends PointcutInstance> Collection<T> getPointcuts(Class<T> clas) {
		final Set<T> dst = new TreeSet<T>();
		for (final PointcutInstance pcut : this.pcuts) {
			if (clas.isInstance(pcut)) {
				dst.add(clas.cast(pcut));
			}
		}
		return dst;
	}

	/**
	 * "First" means first in the set's sort order; returns null when nothing matches.
	 */
	public final PointcutInstance getFirstPointcut(String name) {
		for (final PointcutInstance pcut : this.pcuts) {
			if (pcut.name.equals(name)) {
				return pcut;
			}
		}
		return null;
	}

	public final <T extends PointcutInstance> T getFirstPointcut(Class<T> clas) {
		for (final PointcutInstance pcut : this.pcuts) {
			if (clas.isInstance(pcut)) {
				return clas.cast(pcut);
			}
		}
		return null;
	}

	/**
	 * Example: asked for "injection" with no such layer but an "aop" layer at (120, 40), this
	 * returns (120, 40) and creates nothing; with neither layer present, a new "injection" layer
	 * at (10, 10) is added.
	 */
	public final Point getLocation(String name) {
		final LayerInstance lins = this.layrMap.get(name);
		if (lins != null) {
			return lins.getLocation();
		}
		final LayerInstance aop = this.layrMap.get("aop");
		if (aop != null) {
			return aop.getLocation();
		}
		final Point loca = new Point(10, 10);
		setLocation(name, loca);
		return loca;
	}

	public final void setLocation(String name, Point loca) {
		final LayerInstance inst = this.layrMap.get(name);
		if (inst != null) {
			inst.setLocation(loca);
		} else {
			// A missing layer is added as a new child element, and then updateDeep is called; this
			// method does not touch layrMap.
			final Element lmen = new Element("layer");
			lmen.setAttribute("name", name);
			lmen.setAttribute("xpos", String.valueOf(loca.x));
			lmen.setAttribute("ypos", String.valueOf(loca.y));
			this.lmen.addContent(lmen);
			updateDeep();
		}
	}

	protected final void rename(String prev, String post) {
		final Map<String, String> keys = new HashMap<String, String>();
		keys.put("name", this.name);
		keys.put("labl", prev);
		final Map<String, String> attrs = Collections.singletonMap("labl", post);
		// References are left alone when more than one instance carries the old label, so those
		// elements stay tied to the other instance.
		if (ModuleUtil.findInstances(this.module, this.name, prev).size() > 1) {
			return;
		}
		updateAll("pointcut", keys, attrs);
		updateAll("proxy", keys, attrs);
		updateAll("link", keys, attrs);
	}

	/**
	 * Instance の削除.
	 *
	 * @param recursive 子要素・被参照要素を再帰的に削除するかどうか
	 */
	public void remove(boolean recursive) {
		if (recursive) {
			final Map<String, String> keys = new HashMap<String, String>();
			keys.put("name", this.name);
			keys.put("labl", getLabel());
			// Only elements that match both this bean's name and its current label are removed.
			removeAll("pointcut", keys);
			removeAll("proxy", keys);
			removeAll("link", keys);
		}

		super.remove();
	}

	@Override
	public void remove() {
		// Referencing elements are removed only when this is the sole instance with its name and
		// label; with duplicates they stay for the other instance.
		final boolean single = ModuleUtil.findInstances(this.module, this.name, getLabel()).size() == 1;
		remove(single);
	}

	@Override
	public final void editProperties(Component comp) {
		if (!this.valid) {
			return;
		}

		// The label is read before the dialog so that a change can be found by comparing
		// afterwards.
		final String oldLabel = this.lmen.getAttributeValue("labl", "");
		final ModuleForm form = new ModuleForm(this.module, this.path, false);
		form.setHiddenAttributes("wid");

		// ヘッダの設定.
		final JHeaderPanel hder = new JHeaderPanel(this.bdef.name + " - v" + this.bdef.vers, this.bdef.clas.getName(), this.bdef.ic22);
		form.setDialogHeader(hder);

		// 各フィールドの設定値をマージする
		if (!form.showDialog(comp, Labels.get("title.editProperties"))) {
			return;
		}
		for (final Map.Entry<String, String> entry : form.getFieldValues().entrySet()) {
			final String name = entry.getKey();
			final String valu = entry.getValue();
			// An enab value of "yes" is stored by dropping the attribute; every other field value
			// is written as given.
			if (name.equals("enab") && valu.equals("yes")) {
				this.lmen.removeAttribute("enab");
			} else {
				this.lmen.setAttribute(name, valu);
			}
		}

		final String newLabel = this.lmen.getAttributeValue("labl", "");
		if (!BeanUtil.labelEquals(oldLabel, newLabel)) {
			// 同名インスタンスが存在しないかチェック
			final Map<String, String> attrs = JDOMUtil.mapAttributes(this.lmen, new String[]{"name", "labl"});
			// A clash with an existing instance is only logged as a warning; the rename below
			// still runs.
			if (!ModuleUtil.findInstances(this.module, attrs).isEmpty()) {
				final StringBuilder builder = new StringBuilder();
				builder.append("Instance already exists:");
				builder.append(" name(").append(this.bdef.name).append(')');
				builder.append(" label(").append(this.lmen.getAttributeValue("labl")).append(')');
				this.module.getLogger().log(Level.WARNING, builder.toString());
			}

			// Notification is switched off so that the bulk updates inside rename do not each
			// notify, and it is switched back on afterwards.
			this.module.setNotify(false);
			rename(oldLabel, newLabel);
			this.module.setNotify(true);
		}

		updateDeep();
	}

	/**
	 * 同名インスタンスが複数ある場合のエラー表示を行う.
	 */
	protected final void instanceDuplicated() {
		// The warning is filed under three categories and offers an edit action and a remove
		// action.
		final List<String> categories = ListUtil.asList(new String[]{"aop", "injection", "ebp"});
		final List actions = new ArrayList();
		actions.add(new EditPropertiesAction(this));
		actions.add(new RemoveAction(this));
		final String message = "Bean (" + Util.oneString(this.name, getLabel()) + ") instance already exists";
		warning(message, null, categories, actions);
	}
}
