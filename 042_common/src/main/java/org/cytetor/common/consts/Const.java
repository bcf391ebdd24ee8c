/*
 * Shared yes/no strings, file names, and a default run level whose int form is parsed from its
 * string form.
 */
package org.cytetor.common.consts;

public interface Const {
	String NO = "no";
	String YES = "yes";
	String BEANS_FILE = "beans.xml";
	String MODULE_FILE = "cytetor.xml";

	String S_DEF_RUN_LEVEL = "99";
	int I_DEF_RUN_LEVEL = Integer.parseInt(S_DEF_RUN_LEVEL);
}
