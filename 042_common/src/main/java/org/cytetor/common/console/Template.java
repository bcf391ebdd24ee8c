/*
 * Splits text into parts at marker lines beginning with "@TEMPLATE:END-PART": the lines gathered
 * since the previous marker become a part named by the text in the marker's parentheses. Parts
 * keep input order, can be found by name, and take string replacements in place; toString joins
 * every part's content with no separator.
 */
package org.cytetor.common.console;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.cytetor.common.util.StringUtil;

/**
 * The template engine is a simple chunk engine which is able to cut a file into part and
 * returns them in a list
 */
public final class Template {

	protected final LinkedList<Part> parts;

	public Template(String source) throws IOException {
		this(new StringReader(source));
	}

	public Template(InputStream source) throws IOException {
		// The stream is decoded with the platform's default charset.
		this(new InputStreamReader(source));
	}

	public Template(Reader source) throws IOException {
		this.parts = new LinkedList<Part>();
		BufferedReader reader = new BufferedReader(source);
		StringBuilder builder = new StringBuilder();
		String line;
		String partName;
		while ((line = reader.readLine()) != null) {
			// A marker without a parenthesised name is dropped, and the text before it stays in
			// the builder and joins the next part.
			if (line.startsWith("@TEMPLATE:END-PART")) {
				partName = partName(line);
				if (partName != null) {
					// Named parts are trimmed. The text after the last marker becomes a final
					// unnamed part, untrimmed and added even when empty, so the list is never
					// empty and getFirst and getLast always succeed.
					this.parts.add(new Part(partName, builder.toString().trim()));
					builder = new StringBuilder();
				}
			} else {
				builder.append(line).append('\n');
			}
		}
		this.parts.add(new Part(null, builder.toString()));
		try {
			if (reader != null) {
				reader.close();
			}
		} catch (Exception ex) {}
	}

	private final static String partName(String line) {
		String name = null;
		int s = line.indexOf('(');
		if (s == -1) {
			return name;
		}
		int e = line.indexOf(')');
		// A closing parenthesis before the opening one, as in "x)(y", yields no name; otherwise
		// "@TEMPLATE:END-PART(head)" yields "head".
		if (e == -1 || e < s) {
			return name;
		}
		name = line.substring(s + 1, e);
		return name;
	}

	public final Part getPart(String name) {
		// A null name returns null, so the trailing unnamed part can only be reached through
		// getLast or getParts.
		if (name == null) {
			return null;
		}
		for (Part part : this.parts) {
			if (name.equals(part.getName())) {
				return part;
			}
		}
		return null;
	}

	public final Part getFirst() {
		return this.parts.getFirst();
	}

	public final Part getLast() {
		return this.parts.getLast();
	}

	public final void replace(String find, String replace) {
		for (Part part : this.parts) {
			part.replace(find, replace);
		}
	}

	public final List<Part> getParts() {
		return Collections.unmodifiableList(this.parts);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		for (Part part : this.parts) {
			builder.append(part);
		}
		return builder.toString();
	}

	/**
	 * The <code>Part</code> is the section of a template
	 */
	public static final class Part {

		private final String name;
		private String content;

		Part(String name, String content) {
			this.name = name;
			this.content = content;
		}

		public final String getName() {
			return this.name;
		}

		public final void replace(String find, String replace) {
			this.content = StringUtil.replace(this.content, find, replace);
		}

		@Override
		public String toString() {
			return this.content;
		}
	}

}
