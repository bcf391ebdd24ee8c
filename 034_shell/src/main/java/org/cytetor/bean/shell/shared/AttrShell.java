package org.cytetor.bean.shell.shared;

/**
 * <p>Contains all attributes for the shell tag</p>
 */
public interface AttrShell {

	// Tag Shell
	
	String PORT = "port";
	
	String CHAR = "charset";
	
	String HELP = "help";
	
	String USAG = "usage";
	
	String MAN = "man";
	
}
