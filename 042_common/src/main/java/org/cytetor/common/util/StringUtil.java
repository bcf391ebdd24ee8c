package org.cytetor.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * String helpers.
 */
public final class StringUtil
{
	public final static boolean isEmpty(String str)
	{
		return str == null || str.length() == 0;
	}

	/**
	 * Replaces every literal occurrence of find.
	 */
	public final static String replace(String src, String find, String repl)
	{
		return src.replace(find, repl);
	}

	public final static int[] indexesOf(String str, char c)
	{
		return indexesOf(str, String.valueOf(c));
	}

	/**
	 * The start of every occurrence of find, in ascending order; occurrences do not overlap.
	 */
	public final static int[] indexesOf(String str, String find)
	{
		List<Integer> found = new ArrayList<Integer>();
		int pos = str.indexOf(find);
		while (pos != -1 && find.length() > 0) {
			found.add(pos);
			pos = str.indexOf(find, pos + find.length());
		}
		int[] result = new int[found.size()];
		for (int i = 0; i < result.length; i++) result[i] = found.get(i);
		return result;
	}

	/**
	 * Inserts a space after each occurrence of the given characters, so long texts can wrap.
	 */
	public final static String insertWhiteSpaceAfter(String str, char... chars)
	{
		StringBuilder sb = new StringBuilder();
		for (char c : str.toCharArray()) {
			sb.append(c);
			for (char s : chars) {
				if (c == s) {
					sb.append(' ');
					break;
				}
			}
		}
		return sb.toString();
	}

	/**
	 * The parts of text between separators; null or empty text gives an empty list.
	 */
	public final static List<String> asList(String text, String sep)
	{
		List<String> list = new ArrayList<String>();
		if (isEmpty(text)) return list;
		int start = 0;
		int pos;
		while ((pos = text.indexOf(sep, start)) != -1) {
			list.add(text.substring(start, pos));
			start = pos + sep.length();
		}
		list.add(text.substring(start));
		return list;
	}

	public final static String toString(Collection<?> items, String sep)
	{
		StringBuilder sb = new StringBuilder();
		for (Iterator<?> it = items.iterator(); it.hasNext();) {
			sb.append(it.next());
			if (it.hasNext()) sb.append(sep);
		}
		return sb.toString();
	}

	public final static String toString(Object[] items, String sep)
	{
		return toString(Arrays.asList(items), sep);
	}

	/**
	 * The text with exactly one leading '/'.
	 */
	public final static String slashStart(String str)
	{
		int i = 0;
		while (i < str.length() && str.charAt(i) == '/') i++;
		return '/' + str.substring(i);
	}

	/**
	 * The text without leading or trailing '/'.
	 */
	public final static String unslashed(String str)
	{
		int start = 0;
		int end = str.length();
		while (start < end && str.charAt(start) == '/') start++;
		while (end > start && str.charAt(end - 1) == '/') end--;
		return str.substring(start, end);
	}

	/**
	 * Splits on blanks; a part in double or single quotes is kept whole, without its quotes.
	 * A blank text gives an empty array.
	 */
	public final static String[] splitQuote(String str)
	{
		List<String> parts = new ArrayList<String>();
		StringBuilder cur = null;
		char quote = 0;
		for (char c : str.toCharArray()) {
			if (quote != 0) {
				if (c == quote) quote = 0;
				else cur.append(c);
			} else if (c == '"' || c == '\'') {
				if (cur == null) cur = new StringBuilder();
				quote = c;
			} else if (Character.isWhitespace(c)) {
				if (cur != null) parts.add(cur.toString());
				cur = null;
			} else {
				if (cur == null) cur = new StringBuilder();
				cur.append(c);
			}
		}
		if (cur != null) parts.add(cur.toString());
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * The text cut to at most max characters; null stays null.
	 */
	public final static String trunc(String str, int max)
	{
		if (str == null || str.length() <= max) return str;
		return str.substring(0, max);
	}
}
