/*
 * Fixed set of names that the directory treats as custom roots.
 */
package org.cytetor.weaver.module.directory;

import java.util.Collection;

import org.cytetor.common.util.ListUtil;

public final class WRL { // special directory, custom roots.
	// Variable

	private static final Collection<String> names = ListUtil
			.asList(new String[] { "universe", });

	// Function
	
	public static final boolean is(String name) {
		// Exact, case-sensitive check against the single entry universe.
		return names.contains(name);
	}
}
