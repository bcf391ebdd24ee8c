package org.cytetor.common.dag;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Directed graph of keyed nodes. An edge from -> to means "from" comes before "to" in the sort.
 * A node enters the graph with its first edge; a key keeps the object it was first given.
 */
public final class DAG<T>
{
	private final Map<String, Node<T>> nodes = new LinkedHashMap<String, Node<T>>();
	private final Map<String, Set<String>> edges = new LinkedHashMap<String, Set<String>>();

	private final Node<T> node(String key, T object)
	{
		Node<T> node = nodes.get(key);
		if (node == null) {
			node = new Node<T>(key, object);
			nodes.put(key, node);
			edges.put(key, new LinkedHashSet<String>());
		}
		return node;
	}

	public final void addEdge(String fromKey, T from, String toKey, T to)
	{
		node(fromKey, from);
		node(toKey, to);
		edges.get(fromKey).add(toKey);
	}

	/**
	 * Adds the edge only when it closes no cycle; false when it was refused.
	 */
	public final boolean addEdgeIfNoCycle(String fromKey, T from, String toKey, T to)
	{
		if (fromKey.equals(toKey) || (nodes.containsKey(toKey) && path(toKey, fromKey, new LinkedHashSet<String>()) != null))
			return false;
		addEdge(fromKey, from, toKey, to);
		return true;
	}

	/**
	 * A path of keys from start to end (both included), or null.
	 */
	private final List<String> path(String start, String end, Set<String> seen)
	{
		if (!seen.add(start)) return null;
		for (String next : edges.get(start)) {
			List<String> rest = next.equals(end) ? new ArrayList<String>() : path(next, end, seen);
			if (rest != null) {
				rest.add(0, start);
				if (rest.size() == 1) rest.add(end);
				return rest;
			}
		}
		return null;
	}

	public final boolean hasCycle()
	{
		return !getCycle().isEmpty();
	}

	/**
	 * The nodes of one cycle in edge order, the first node repeated at the end (A, B, C, A);
	 * empty when there is none.
	 */
	public final List<Node<T>> getCycle()
	{
		List<Node<T>> cycle = new ArrayList<Node<T>>();
		for (String key : nodes.keySet()) {
			List<String> keys = path(key, key, new LinkedHashSet<String>());
			if (keys != null) {
				for (String k : keys) cycle.add(nodes.get(k));
				break;
			}
		}
		return cycle;
	}

	/**
	 * All nodes, each after every node with an edge to it; ties keep the order nodes entered the
	 * graph. Throws when the graph has a cycle.
	 */
	public final List<Node<T>> sort() throws Exception
	{
		Map<String, Integer> incoming = new LinkedHashMap<String, Integer>();
		for (String key : nodes.keySet()) incoming.put(key, 0);
		for (Set<String> tos : edges.values()) {
			for (String to : tos) incoming.put(to, incoming.get(to) + 1);
		}
		List<Node<T>> sorted = new ArrayList<Node<T>>();
		while (sorted.size() < nodes.size()) {
			String ready = null;
			for (Map.Entry<String, Integer> e : incoming.entrySet()) {
				if (e.getValue() == 0) {
					ready = e.getKey();
					break;
				}
			}
			if (ready == null) throw new Exception("The graph has a cycle");
			incoming.remove(ready);
			sorted.add(nodes.get(ready));
			for (String to : edges.get(ready)) incoming.put(to, incoming.get(to) - 1);
		}
		return sorted;
	}
}
