package org.cytetor.weaver.ui.editor.schema.instance;

import java.awt.Point;

import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.directory.Path;
import org.jdom.Element;

/**
 * レイヤー情報.
 */
public class LayerInstance extends AbstractInstance<BeanInstance> {
	/**
	 * インスタンスを生成する.
	 *
	 * @param parent 親
	 * @param module モジュール
	 * @param path パス
	 * @param lmen 要素
	 */
	public LayerInstance(BeanInstance parent, Module module, Path path, Element lmen) {
		super(parent, module, path, lmen);
	}

	/**
	 * ロケーションの取得.
	 *
	 * @return 座標
	 */
	public final Point getLocation() {
		// A missing xpos or ypos defaults to "50", so an element with only a name gives (50, 50).
		// A non-integer value makes parseInt throw NumberFormatException.
		final String xpos = this.lmen.getAttributeValue("xpos", "50");
		final String ypos = this.lmen.getAttributeValue("ypos", "50");
		final int x = Integer.parseInt(xpos);
		final int y = Integer.parseInt(ypos);
		return new Point(x, y);
	}

	/**
	 * ロケーションの設定.
	 *
	 * @param loca 座標
	 */
	public final void setLocation(Point loca) {
		setLocation(loca.x, loca.y);
	}

	/**
	 * ロケーションの設定.
	 *
	 * @param xpos X 座標
	 * @param ypos Y 座標
	 */
	public final void setLocation(int xpos, int ypos) {
		// Values are stored as decimal strings, so (120, -5) becomes "120" and "-5".
		final String px = String.valueOf(xpos);
		final String py = String.valueOf(ypos);
		this.lmen.setAttribute("xpos", px);
		this.lmen.setAttribute("ypos", py);
		// update runs once, after both attributes are set.
		update();
	}

	@Override
	public String getToolTipText() {
		return this.lmen.getAttributeValue("name");
	}

	/**
	 * 要素の生成.
	 *
	 * @param name 名前
	 * @param xpos X 座標
	 * @param ypos Y 座標
	 */
	public static final Element createElement(String name, int xpos, int ypos) {
		// The element is not attached to any parent, so the caller has to add it.
		final Element lmen = new Element("layer");
		lmen.setAttribute("name", name);
		lmen.setAttribute("xpos", String.valueOf(xpos));
		lmen.setAttribute("ypos", String.valueOf(ypos));
		return lmen;
	}
}
