package org.cytetor.bean.shell.shared;

/**
 * <p>Contains all tag for the shell file</p>
 */
public interface TagShell {
	
	String SHELL = "shell";
	
}
