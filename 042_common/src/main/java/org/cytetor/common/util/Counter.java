package org.cytetor.common.util;

/**
 * Thread safe sequence of numbers.
 */
public final class Counter
{
	private int value;

	/**
	 * The first next() returns start + 1.
	 */
	public Counter(int start)
	{
		this.value = start;
	}

	public final synchronized int next()
	{
		return ++value;
	}
}
