/*
 * Element and attribute names shared by the LDAP authenticator and its editor. One ldap child
 * carries serverurl, basedn and user, and each context child carries a type and value.
 */
package org.cytetor.bean.authenticator.shared;

/** The LDAP authenticator XML configuration constants */
public interface ConstLDAP
{
	public static final String LDAP         = "ldap";
	public static final String SERVER_URL   = "serverurl";
	public static final String BASE_DN      = "basedn";
	public static final String LDAP_LOGIN   = "user";
	public static final String CONTEXT      = "context";
	public static final String TYPE         = "type";
	public static final String VALUE        = "value";
}
