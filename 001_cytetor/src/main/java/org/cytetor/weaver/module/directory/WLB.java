package org.cytetor.weaver.module.directory;

public final class WLB { // special directory, custom labels.
	// Constants

	public static final String NOLABEL = "";

	// Function

	public static final boolean is(String label) {
		// Exact match; a null label throws NullPointerException, and NOLABEL matches neither name.
		return (label.equals("instance") || label.equals("pointcut"));
	}
	
}
