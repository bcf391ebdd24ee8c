/*
 * Holds two shared string constants, "exec" and "command", as implicitly static interface fields.
 */
package org.cytetor.bean.exec.shared;

/**
 * Constantes diverses,
 */
public interface ConstProcessFactory {

	public static final String EXEC = "exec";

	public static final String COMMAND = "command";
	
	
	
}
