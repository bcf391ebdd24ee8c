package org.cytetor.common.dag;

/**
 * A graph node: a unique key and the object it stands for.
 */
public final class Node<T>
{
	private final String key;
	private final T object;

	Node(String key, T object)
	{
		this.key = key;
		this.object = object;
	}

	public final String getKey()
	{
		return key;
	}

	public final T getObject()
	{
		return object;
	}
}
