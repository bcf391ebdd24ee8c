package org.cytetor.common.util;

/**
 * Column text for the shells. A null text counts as "null".
 */
public final class ShellUtil
{
	public final static String rpad(String str, int size)
	{
		return rpad(str, size, ' ');
	}

	/**
	 * The text followed by pad characters up to size; a longer text is kept whole.
	 */
	public final static String rpad(String str, int size, char pad)
	{
		StringBuilder sb = new StringBuilder(String.valueOf(str));
		while (sb.length() < size) sb.append(pad);
		return sb.toString();
	}

	/**
	 * The text preceded by pad characters up to size; a longer text is kept whole.
	 */
	public final static String lpad(String str, int size, char pad)
	{
		StringBuilder sb = new StringBuilder(String.valueOf(str));
		while (sb.length() < size) sb.insert(0, pad);
		return sb.toString();
	}
}
