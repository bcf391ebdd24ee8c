/*
 * Turns JDOM elements into plain Java maps and lists for editors. It can map child rows by a key
 * attribute, list a table of rows as one attribute map per row, or map an element's own
 * attributes. Each method returns an immutable empty collection for a null element and a new
 * mutable HashMap or ArrayList otherwise. formToMap is childrenToMap fixed to row children keyed
 * by name with value taken from valu.
 */
package org.cytetor.common.editor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Attribute;
import org.jdom.Element;

public class EditorUtil {

	public static final Map<String, String> formToMap(Element e) {
		return childrenToMap(e, TagCommon.ROW, AttrCommon.NAME, AttrCommon.VALU);
	}

	/**
	 * Rows whose key attribute is missing or empty are skipped. A duplicate key keeps the value of
	 * the last row, and a row without the value attribute maps its key to null.
	 */
	public static final Map<String, String> childrenToMap(Element e, String tagName, String keyAttr, String valueAttr) {
		if (e == null)
			return Collections.emptyMap();

		Map<String, String> pm = new HashMap<String, String>();
		for (Iterator<?> it = e.getChildren(tagName).iterator(); it.hasNext();) {
			Element p = (Element)it.next();
			String key = p.getAttributeValue(keyAttr);
			if (key == null || key.isEmpty())
				continue;

			String value = p.getAttributeValue(valueAttr);
			pm.put(key, value);
		}
		return pm;
	}

	/**
	 * Each row child becomes one attrToMap map, added in document order.
	 */
	public static final List<Map<String, String>> tableToList(Element e, String rowTag) {
		if (e == null)
			return Collections.emptyList();

		List<Map<String, String>> tl = new ArrayList<Map<String, String>>();
		for (Iterator<?> it = e.getChildren(rowTag).iterator(); it.hasNext();) {
			Element r = (Element)it.next();
			tl.add(attrToMap(r));
		}
		return tl;
	}

	public static final Map<String, String> attrToMap(Element e) {
		if (e == null)
			return Collections.emptyMap();

		Map<String, String> am = new HashMap<String, String>();
		for (Iterator<?> it = e.getAttributes().iterator(); it.hasNext();) {
			Attribute a = (Attribute)it.next();
			am.put(a.getName(), a.getValue());
		}
		return am;
	}
}
