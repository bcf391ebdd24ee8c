/*
 * Converts between JDOM elements, directory paths and XPath-style attribute predicates: the from
 * methods key a Path on an element's attribute values, mapToAttrs writes a key map as a predicate
 * and attrsToMap reads one back.
 */
package org.cytetor.weaver.module.directory.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.cytetor.weaver.module.directory.Path;
import org.jdom.Element;

public class PathUtil {

	/**
	 * Keeps the last step's name and selector keys but takes each key's value from element, null
	 * where the attribute is absent; a path that isn't a path selector gives null.
	 */
	public static final Path from(
			Path path,
			Element element
			) {
		if (!path.isPathSelector()) {
			return null;
		}
		Path.Item lastItem = path.getLastPathItem();
		Map<String, String> map = new HashMap<String, String>();
		for (String name : lastItem.getSelector().keySet()) {
			map.put(name, element.getAttributeValue(name));
		}
		return path.parentPath().concat(lastItem.getItem()).select(map);
	}
	
	/**
	 * Null or empty keyAttrs gives parent plus the element name, with no selection.
	 */
	public static final Path from(
			Path parent,
			Collection<String> keyAttrs,
			Element element
			) {
		Path path = parent.concat(element.getName());
		if (keyAttrs == null || keyAttrs.isEmpty()) {
			return path;
		}
		Map<String, String> map = new HashMap<String, String>();
		for (String name : keyAttrs) {
			map.put(name, element.getAttributeValue(name));
		}
		return path.select(map);
	}

	public static final String mapToAttrs(Map<?, ?> map) {
		if (map == null || map.isEmpty()) {
			return "";
		}
		StringBuffer buf = new StringBuffer();
		buf.append('[');
		boolean first = true;
		for (Map.Entry<?, ?> e : map.entrySet()) {
			Object key = e.getKey();
			Object val = e.getValue();
			boolean none = val == null;
			if (first) {
				first = false;
			} else {
				buf.append(" and ");
			}
			if (none) {
				buf.append("not(");
			}
			buf.append('@').append(key);
			if (none) {
				buf.append(")");
			} else {
				buf.append('=').append(valueFor(val));
			}
		}
		buf.append(']');
		return buf.toString();
	}
	
	public static final Map<String, String> attrsToMap(String attrs) {
		Map<String, String> map = new HashMap<String, String>();
		StringTokenizer tk = new StringTokenizer(attrs, "@", true);
		while (tk.hasMoreTokens()) {
			String t = tk.nextToken();
			while (inQuote(t) && tk.hasMoreTokens()) {
				t += tk.nextToken();
			}
			int p1 = t.indexOf('=');
			if (p1 == -1) {
				continue;
			}
			String name = t.substring(0, p1);
			p1 = t.indexOf('\'', p1);
			if (p1 == -1) {
				continue;
			}
			int p2 = t.lastIndexOf('\'');
			String value = t.substring(p1 + 1, p2);
			map.put(name, value);
		}
		return map;
	}

	/**
	 * True when a quote opened by ' or " is still unclosed at the end of s.
	 */
	private static boolean inQuote(String s) {
		char q = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (q == 0 && (c == '\'' || c == '"')) {
				q = c;
			} else if (c == q) {
				q = 0;
			}
		}
		return q != 0;
	}
	
	/**
	 * An XPath literal cannot escape its own quote, so a value with an apostrophe is built with
	 * concat: a'b gives concat('a',"'",'b'); a lone apostrophe gives "'".
	 */
	private static final String valueFor(Object value) {
		String str = value.toString();
		int p = str.indexOf('\'');
		if (p == -1) {
			return "'" + str + "'";
		}
		StringTokenizer tk = new StringTokenizer(str, "'", true);
		StringBuilder buf = new StringBuilder();
		int n = 0;
		while (tk.hasMoreTokens()) {
			String t = tk.nextToken();
			if (n++ > 0) {
				buf.append(',');
			}
			if (t.equals("'")) {
				buf.append("\"'\"");
			} else {
				buf.append("'").append(t).append("'");
			}
		}
		if (n == 1) {
			return buf.toString();
		}
		return "concat(" + buf + ")";
	}
}
