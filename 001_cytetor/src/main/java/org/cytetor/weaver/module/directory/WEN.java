/*
 * Fixed set of element names that the directory treats as custom, checked by exact, case-sensitive
 * membership.
 */
package org.cytetor.weaver.module.directory;

import java.util.Collection;

import org.cytetor.common.util.ListUtil;

public final class WEN { // special directory, custom element names.
	// Variable

	private static final Collection<String> names = ListUtil.asList(new String[] {
						"universe", "schema",
						"instance", "pointcut" });

	// Function
	
	public static final boolean is(String name) {
		// True only for universe, schema, instance and pointcut.
		return names.contains(name);
	}
}
