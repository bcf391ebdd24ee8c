package org.cytetor.stubs;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

import org.apache.naming.java.javaURLContextFactory;

/**
 * Stand-in (stubs/): Tomcat's shared in-VM naming context, with the "java:" context that a Java EE
 * server holds and that 023's PInitialContext looks up. Set as java.naming.factory.initial by a
 * jndi.properties; Tomcat's NamingContext does all the naming work.
 */
public class JavaInitialContextFactory extends javaURLContextFactory
{
	public Context getInitialContext(Hashtable environment) throws NamingException
	{
		final Context ctx = super.getInitialContext(environment);
		synchronized (JavaInitialContextFactory.class)
		{
			try
			{
				ctx.lookup("java:");
			}
			catch (NameNotFoundException e)
			{
				ctx.createSubcontext("java:");
			}
		}
		return ctx;
	}
}
