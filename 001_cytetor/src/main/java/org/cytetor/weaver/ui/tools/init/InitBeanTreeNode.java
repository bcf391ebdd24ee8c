/*
 * Tree node for an XML bean element, labelled with Util.oneString over its name and labl
 * attributes. It holds the element together with its parent schema element and that element's
 * parent universe element. isEnabled requires each of the three to pass Util.isOK on enab, which
 * counts as "yes" when absent.
 */
package org.cytetor.weaver.ui.tools.init;

import org.cytetor.common.util.Util;
import org.jdom.Element;

@SuppressWarnings("serial")
public class InitBeanTreeNode extends InitTreeNode<String> {
	private final Element lmen;
	private final Element sche;
	private final Element univ;
	
	public InitBeanTreeNode(Element element) {
		super(Util.oneString(element.getAttributeValue("name"), element.getAttributeValue("labl")));
		lmen = element;
		sche = element.getParentElement();
		// The element needs both a parent and a grandparent, or construction fails with a
		// NullPointerException.
		univ = sche.getParentElement();
	}
	
	public final Element getElement() {
		return lmen;
	}
	
	public final Element getSchemaElement() {
		return sche;
	}
	
	public final Element getUniverseElement() {
		return univ;
	}
	
	@Override
	public final boolean isEnabled() {
		boolean enabled = Util.isOK(lmen.getAttributeValue("enab", "yes"));
		
		if (enabled) {
			enabled = Util.isOK(sche.getAttributeValue("enab", "yes"));
			if (enabled) {
				enabled = Util.isOK(univ.getAttributeValue("enab", "yes"));
			}
		}
		
		return enabled;
	}

}
