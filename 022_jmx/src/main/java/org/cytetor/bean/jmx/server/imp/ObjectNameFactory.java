/*
 * Builds a JMX ObjectName in the given domain from two key properties: bean holds the name and
 * label holds the label.
 */
package org.cytetor.bean.jmx.server.imp;

import java.util.Hashtable;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class ObjectNameFactory {

	public static final String keyBean = "bean";
	
	public static final String keyLabel = "label";
	
	public static final ObjectName create(String domain, String name, String label, Integer beanID) throws MalformedObjectNameException {
		
		// A null or blank label is replaced, so the label key always has a value.
		if(label == null || label.trim().isEmpty()) {
			label = "(no label)";
		}
		Hashtable<String, String> table = new  Hashtable<String, String>();
		table.put(keyBean, name);
		// Labels containing a comma, equals sign, colon, quote, asterisk, question mark or newline
		// are quoted, because ObjectName does not allow those characters in an unquoted value.
		table.put(keyLabel, label.matches("(?s).*[,=:\"*?\\n].*") ? ObjectName.quote(label) : label);
		
		return new ObjectName(domain, table);
	}
	
	
}
