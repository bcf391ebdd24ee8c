/*
 * Column widths for the service listing, and the socket timeout in seconds.
 */
package org.cytetor.bean.shell.shared;

public interface ConstShell {

	int WIDTH_SERVICE = 30;
	int WIDTH_METHOD = 50;
	int WIDTH_DESCRIPTION = 80;
    
    int TIMEOUT = 30;
	
}
