/*
 * Tests DAG through its public calls. Each edge is added as a from key and object, then a to key
 * and object. The tests cover the node order a sort gives, refusing a cycle up front with
 * addEdgeIfNoCycle, and reporting one afterwards with hasCycle and getCycle.
 */
package org.cytetor.common.dag;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DAGTest {

	/**
	 * Keeps only the keys of the nodes, so a whole order can be compared with one List.of.
	 */
	private static List<String> keys(List<Node<String>> nodes) {
		List<String> keys = new ArrayList<String>();
		for (Node<String> n : nodes) keys.add(n.getKey());
		return keys;
	}

	@Test
	void sortPutsFromBeforeTo() throws Exception {
		DAG<String> dag = new DAG<String>();
		dag.addEdge("C", "c", "D", "d");
		dag.addEdge("B", "b", "C", "c");
		dag.addEdge("A", "a", "C", "c");
		assertFalse(dag.hasCycle());
		assertTrue(dag.getCycle().isEmpty());
		List<Node<String>> sorted = dag.sort();
		// Neither B nor A has an edge to the other, yet the expected order puts B first; the node
		// at index 0 also holds the object given with its key.
		assertEquals(List.of("B", "A", "C", "D"), keys(sorted));
		assertEquals("b", sorted.get(0).getObject());
	}

	@Test
	void cycleIsRefusedOrReported() {
		DAG<String> dag = new DAG<String>();
		dag.addEdge("A", "a", "B", "b");
		dag.addEdge("B", "b", "C", "c");
		assertFalse(dag.addEdgeIfNoCycle("C", "c", "A", "a"));
		// An edge from a node to itself counts as a cycle.
		assertFalse(dag.addEdgeIfNoCycle("A", "a", "A", "a"));
		assertTrue(dag.addEdgeIfNoCycle("A", "a", "C", "c"));
		assertFalse(dag.hasCycle());

		// Unlike addEdgeIfNoCycle, addEdge accepts the closing edge, so the cycle exists to be
		// reported; its path starts and ends at A.
		dag.addEdge("C", "c", "A", "a");
		assertTrue(dag.hasCycle());
		assertEquals(List.of("A", "B", "C", "A"), keys(dag.getCycle()));
		// sort throws once the graph holds a cycle.
		assertThrows(Exception.class, dag::sort);
	}
}
