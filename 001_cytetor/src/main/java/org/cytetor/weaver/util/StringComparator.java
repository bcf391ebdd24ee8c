package org.cytetor.weaver.util;

import java.util.Comparator;

/**
 * Orders strings ignoring case, then by case; null first.
 */
public class StringComparator implements Comparator<String>
{
	public int compare(String s1, String s2)
	{
		if (s1 == null || s2 == null)
		{
			return (s1 == null ? 0 : 1) - (s2 == null ? 0 : 1);
		}
		int compareValue = s1.compareToIgnoreCase(s2);
		return compareValue != 0 ? compareValue : s1.compareTo(s2);
	}
}
