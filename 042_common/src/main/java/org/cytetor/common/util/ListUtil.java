package org.cytetor.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * List helpers. The lists returned can be modified.
 */
public final class ListUtil
{
	@SafeVarargs
	public final static <T> List<T> asList(T... items)
	{
		return new ArrayList<T>(Arrays.asList(items));
	}

	/**
	 * One table row from its cell values.
	 */
	@SafeVarargs
	public final static <T> List<T> toList(T... items)
	{
		return new ArrayList<T>(Arrays.asList(items));
	}
}
