package org.cytetor.bean.authenticator;

import java.util.Hashtable;
import java.util.List;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;

import org.cytetor.bean.authenticator.shared.ConstLDAP;
import org.cytetor.common.util.StringUtil;
import org.cytetor.framework.annotation.Export;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.context.Log;
import org.jdom.Element;

/**
 * Validates a password by binding to the configured LDAP server as the user; a successful bind
 * means the password is correct.
 */
public class LDAPAuthenticatorBean
{
	// variables
	private String LDAP_BASE_DN;
	private String LDAP_USER;
	/**
	 * JNDI environment shared by all checks; check() puts the principal and credentials
	 * entries into its own copy on every call.
	 */
	private Hashtable<String, String> env;
	
	/**
	 * Initializer contract implementation.
	 * called at the framework initialization
	 * 
	 * @param	element
	 */
	@MethodInfo(desc = "Initializer contract implementation. Called at the framework " +
			           "initialization. Must not be called by others means")
	public final void postCreate(Element element) throws Exception
	{
		// init table
		env = new Hashtable<String, String>();
		Element ldapEl = element.getChild(ConstLDAP.LDAP);

		// check element and attributes
		if (ldapEl == null)
			throw new Exception("Missing LDAP configuration");
		
		// get base DN
		LDAP_BASE_DN = ldapEl.getAttributeValue(ConstLDAP.BASE_DN);
		if (StringUtil.isEmpty(LDAP_BASE_DN))
			throw new Exception("Missing LDAP base dn attribute");
		
		// load ldap configuration
		String serverUrl = ldapEl.getAttributeValue(ConstLDAP.SERVER_URL);
		if (StringUtil.isEmpty(serverUrl)) 
			throw new Exception("Missing LDAP provider URL attribute");
		
		StringBuilder buff = new StringBuilder();
		buff.append(serverUrl);
		if (!serverUrl.endsWith("/"))
			buff.append("/");
		buff.append(LDAP_BASE_DN);

		env.put(Context.PROVIDER_URL, buff.toString());
		LDAP_USER = ldapEl.getAttributeValue(ConstLDAP.LDAP_LOGIN);
		if (StringUtil.isEmpty(LDAP_USER))
			throw new Exception("Missing LDAP user authentifier attribute");
		
		// load contextual parameters
		List<Element> paramsLi = element.getChildren(ConstLDAP.CONTEXT);
		for (Element e : paramsLi)
		{
			String field = e.getAttributeValue(ConstLDAP.TYPE);
			String val   = e.getAttributeValue(ConstLDAP.VALUE);
			// Context entries are put last, so they can override any earlier key, the provider URL
			// included; a missing type or value makes Hashtable throw NullPointerException.
			env.put(field, val);
		}
	}
	
	/** @return true if the password is correct */
	@Export
	@MethodInfo(desc = "Check if the user's password against configured entries.",
			    retu = "true if the password is correct")
	public final boolean check(String user, String password) throws Exception
	{
		try
		{		
			Log.info("LDAPAuthenticator:: check user acces");
			
			// an empty password would make the server accept an anonymous bind
			if (StringUtil.isEmpty(password))
			{
				Log.info("LDAPAuthenticator:: Invalid user / password");
				return false;
			}
			
			// Each '?' in the user template takes the escaped user name, then the base DN is
			// appended: "uid=?", user "a,b" and base "dc=x" give "uid=a\,b,dc=x".
			String principal = LDAP_USER.replace("?", escapeDN(user)) + "," + LDAP_BASE_DN;
			Hashtable<String, String> ctxEnv = new Hashtable<String, String>(env);
			ctxEnv.put(Context.SECURITY_PRINCIPAL, principal);
			ctxEnv.put(Context.SECURITY_CREDENTIALS, password);
			
			// never log the credentials
			Hashtable<String, String> logged = new Hashtable<String, String>(ctxEnv);
			logged.remove(Context.SECURITY_CREDENTIALS);
			Log.finest("LDAPAuthenticator:: Context = " + logged.toString());
			// The context is opened only to force the bind and is not kept.
			new InitialDirContext(ctxEnv).close();
			Log.finest("LDAPAuthenticator::connection successfull");
		}
		catch (AuthenticationException ae)
		{
			Log.info("LDAPAuthenticator:: Invalid user / password");
			return false;
		}
		catch (NamingException ne) 
		{
			ne.printStackTrace();
			// Failures other than a rejected bind, such as an unreachable server, propagate
			// instead of returning false.
			throw ne;
		}
		return true;
	}
	
	/** Escapes the characters having a special meaning in a DN attribute value */
	private static String escapeDN(String value)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			// Backslash, comma, plus, quote, angle brackets, semicolon and equals are escaped
			// anywhere, '#' only first, a space only first or last: " a#" becomes "\ a#".
			if ("\\,+\"<>;=".indexOf(c) >= 0
					|| (c == '#' && i == 0)
					|| (c == ' ' && (i == 0 || i == value.length() - 1)))
				sb.append('\\');
			sb.append(c);
		}
		return sb.toString();
	}
};
