/*
 * Checks a user name and password against an in-memory table filled once from the configuration.
 * postCreate copies each user child's name and pass attributes into the map, and check then
 * compares the given password with the stored one.
 */
package org.cytetor.bean.authenticator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cytetor.bean.authenticator.shared.ConstSimple;
import org.cytetor.framework.annotation.Export;
import org.cytetor.framework.annotation.MethodInfo;
import org.jdom.Element;

public class SimpleAuthenticatorBean
{
	// variables
	private final Map<String, String> ups;
	
	/** Public no-args constructor */
	public SimpleAuthenticatorBean()
	{
		ups = new HashMap<String, String>();
	}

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
		List<Element> li = element.getChildren(ConstSimple.USER);
		for (Element e : li)
		{
			String uid = e.getAttributeValue(ConstSimple.USER_NAME);
			// Entries without a name are skipped. A missing pass attribute is stored as an empty
			// string, so that user matches only an empty password.
			if (uid == null)
				continue;
			// A repeated name replaces the earlier entry, so the last one in document order wins.
			ups.put(uid, e.getAttributeValue(ConstSimple.USER_PASS, ""));
		}
	}

	/** @return true if the password is correct */
	@Export
	@MethodInfo(desc = "Check if the user's password against configured entries.",
			    retu = "true if the password is correct")
	public final boolean check(String user, String password)
	{
		String p = ups.get(user);
		// An unknown user gives null and so false. A null password also gives false, and the
		// comparison is exact and case-sensitive.
		return p != null && p.equals(password);
	}
};
