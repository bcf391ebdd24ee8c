/*
 * Shared key names and JNDI path parts. Interface fields are implicitly public, static and final.
 * JAVA, COMP and ENV are the pieces used to build the tree step by step.
 */
package org.cytetor.bean.jndi.shared;

import java.util.List;

import org.cytetor.common.util.ListUtil;

public interface ConstJNDI
{
	final String NAMESPACE = "namespace";
	final String NAME = "name";
	final String REFERENCE = "reference";
	final String CLASSNAME = "className";
	final String FACTORY = "factory";
	final String FACTORY_LOCATION = "factoryLocation";
	final String ADDRESS = "address";
	final String TYPE = "type";
	final String VALUE = "value";
	final String CONTEXT = "context";
	final String BINDING = "bind";
	final String JAVA = "java:";
	final String COMP = "comp";
	final String ENV = "env";
	/**
	 * The full path that is looked up first, before creating anything piece by piece.
	 */
	final String JAVA_COMP_ENV_CONTEXT = "java:/comp/env";
	final List<String> CONTEXT_BINDING_KEYS = ListUtil.asList(new String[] {
			"datasource", "ldap" });
}
