/*
 * Tree node for a pointcut element whose parent, grandparent and great-grandparent are its
 * instance, schema and universe elements. The constructor runs validate once, which searches the
 * whole document by XPath for the matching enabled instance in enabled universes. The result sets
 * a Status and a tooltip message: ERROR if nothing matches or validation throws, WARNING for
 * duplicates or run-level conflicts, OK otherwise. isEnabled requires all four levels to pass
 * their enab check.
 */
package org.cytetor.weaver.ui.tools.init;

import java.util.List;

import org.cytetor.common.consts.Const;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.util.Util;
import org.jdom.Element;

@SuppressWarnings("serial")
public class InitPointcutTreeNode extends InitTreeNode<Element> {
	private final Element lmen;
	private final Element inst;
	private final Element sche;
	private final Element univ;
	
	/**
	 * Changed only by validate, which runs once in the constructor, so later document edits are
	 * not reflected.
	 */
	private Status stus = Status.OK;
	private String ttip = null;
	
	public InitPointcutTreeNode(Element element) {
		super(element);
		lmen = element;
		inst = element.getParentElement();
		sche = inst.getParentElement();
		univ = sche.getParentElement();
		validate();
	}
	
	public final Element getElement() {
		return lmen;
	}
	
	public final Element getInstanceElement() {
		return inst;
	}
	
	public final Element getSchemaElement() {
		return sche;
	}
	
	public final Element getUniverseElement() {
		return univ;
	}
	
	public final Status getStatus() {
		return stus;
	}
	
	public final String getTooltipText() {
		return ttip;
	}
	
	// Quotes a value as an XPath string literal, whatever quotes it contains
	private static String xpathLiteral(String value) {
		final String text = String.valueOf(value);
		// With no single quote the value is wrapped in single quotes, and with no double quote in
		// double quotes. With both present, a'b"c becomes concat('a', "'", 'b"c'). String.valueOf
		// turns a null value into the text "null".
		if (text.indexOf('\'') < 0) {
			return "'" + text + "'";
		}
		if (text.indexOf('"') < 0) {
			return "\"" + text + "\"";
		}
		return "concat('" + text.replace("'", "', \"'\", '") + "')";
	}
	
	@SuppressWarnings("unchecked")
	private final void validate() {
		final String elnm = lmen.getAttributeValue("name");
		final String ellb = lmen.getAttributeValue("labl", "");
		try {
			// rlvl falls back to Const.S_DEF_RUN_LEVEL; a value that is not a number throws and
			// ends in the ERROR branch below.
			final int urlv = Integer.parseInt(univ.getAttributeValue("rlvl", Const.S_DEF_RUN_LEVEL));
			final String unnm = univ.getAttributeValue("name");
			
			// Search aspect in enabled universes
			StringBuilder xpath = new StringBuilder();
			// For name x with no labl, this gives //universe[(not(@enab) or
			// @enab='yes')]//instance[@name='x' and @labl='' and (not(@enab) or @enab='yes')].
			xpath.append("//").append("universe").append("[");
			xpath.append("(not(@enab) or @enab='yes')");
			xpath.append("]");
			xpath.append("//").append("instance").append("[");
			xpath.append("@").append("name").append("=").append(xpathLiteral(elnm));
			xpath.append(" and ").append("@").append("labl").append("=").append(xpathLiteral(ellb));
			xpath.append(" and ").append("(not(@enab) or @enab='yes')");
			xpath.append("]");
			
			final List<Element> res = JDOMUtil.query(lmen.getDocument(), xpath.toString());
			
			// No match gives ERROR and more than one gives WARNING; both return before the
			// run-level checks.
			if (res.isEmpty()) {
				stus = Status.ERROR;
				ttip = "The aspect (" + Util.oneString(elnm, ellb) + ") is not defined";
				return;
			} else if (res.size() > 1) {
				stus =  Status.WARNING;
				ttip = "Multiple instances of aspect (" + Util.oneString(elnm, ellb) + ") are defined";
				return;
			}
			
			// Compare universes run-levels
			final Element uelt = res.get(0).getParentElement().getParentElement();
			final String eunm = uelt.getAttributeValue("name");
			final int eurv = Integer.parseInt(uelt.getAttributeValue("rlvl", Const.S_DEF_RUN_LEVEL));
			
			// Pointcut universe at run-level 3 and aspect universe at 2 gives OK; pointcut at 1
			// and aspect at 2 gives a WARNING.
			if (urlv > eurv) {
				// Aspect's universe has a lower run-level
				return;
			} else if (urlv < eurv) {
				// Aspect's universe has a higher run-level
				stus = Status.WARNING;
				ttip = "Aspect's universe run-level is too low";
				return;
			}
			
			// Pointcut is in the same run-level
			if (unnm.equals(eunm)) {
				// Same universe
				return;
			}
			// Another universe has the same run-level
			stus =  Status.WARNING;
			ttip = "Universes cannot share the same run-level";
			return;
			
		} catch (final Exception e) {
			stus = Status.ERROR;
			ttip = "The aspect (" + Util.oneString(elnm, ellb) + ") cannot be validated: " + e.getMessage();
		}
	}
	
	@Override
	public final boolean isEnabled() {
		// Checks proceed from the pointcut up through instance and schema to the universe,
		// stopping at the first that fails Util.isOK, with an absent enab counted as "yes".
		boolean enabled = Util.isOK(lmen.getAttributeValue("enab", "yes"));
		
		if (enabled) {
			enabled = Util.isOK(inst.getAttributeValue("enab", "yes"));
			if (enabled) {
				enabled = Util.isOK(sche.getAttributeValue("enab", "yes"));
				if (enabled) {
					enabled = Util.isOK(univ.getAttributeValue("enab", "yes"));
				}
			}
		}
		
		return enabled;
	}

	enum Status {
		OK, WARNING, ERROR;
	}
}
