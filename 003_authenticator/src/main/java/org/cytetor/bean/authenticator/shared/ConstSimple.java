/*
 * Names shared by the simple authenticator and its editor: each user element carries a name and a
 * pass attribute.
 */
package org.cytetor.bean.authenticator.shared;

/** The simple authenticator configuration constants */
public interface ConstSimple
{
	public static final String USER         = "user";
	public static final String USER_NAME    = "name";
	public static final String USER_PASS    = "pass";
}
