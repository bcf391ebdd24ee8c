/*
 * Hands out sequential numeric id strings and recognizes the element names instance and pointcut.
 */
package org.cytetor.weaver.module.directory;

public final class WID {
	// Variable
	private static volatile long ID = 0;

	// Function
	
	public static final String next() {
		// The counter starts at 0, so the first id returned is "1".
		return String.valueOf(++WID.ID);
	}
	
	public static final boolean is(String name) {
		// name must be non-null, since equals is called on it.
		return (name.equals("instance") || name.equals("pointcut"));
	}
	
}
