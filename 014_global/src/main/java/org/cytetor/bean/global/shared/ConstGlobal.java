/*
 * Declares a shared constant interface; implementing classes inherit EXEC directly.
 */
package org.cytetor.bean.global.shared;

public interface ConstGlobal
{
	public static final String EXEC = "exec";

}
