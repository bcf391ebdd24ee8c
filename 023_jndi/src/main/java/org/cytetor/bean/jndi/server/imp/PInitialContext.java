/*
 * Prepares and fills the JNDI naming tree under java:/comp/env. init reports whether
 * java:/comp/env can be used, creating comp and env under java: when they are missing.
 * ensureContextExists should run after init succeeds: it looks up java:/comp/env directly and
 * creates each missing subcontext on a slash-separated path below it. createReference builds a
 * javax.naming.Reference with one string address per map entry.
 */
package org.cytetor.bean.jndi.server.imp;

import java.util.Map;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.StringRefAddr;

import org.cytetor.bean.jndi.shared.ConstJNDI;
import org.cytetor.common.util.StringUtil;
import org.cytetor.framework.context.Log;

public final class PInitialContext
{

	/**
	 * check jndi context availability
	 */
	public static final boolean init()
	{
		// Any failure, including the rethrow below, ends in the outer catch, which logs it and
		// returns false.
		try
		{
			Context ctx = new InitialContext();

			// check java:/comp/env assigned
			try
			{
				// If the full path already resolves, nothing is created.
				ctx.lookup(ConstJNDI.JAVA_COMP_ENV_CONTEXT);
				return true;
			}
			catch (Exception ex)
			{
				// cannot lookup java:/comp/env
			}

			// check java: assigned
			Context javaCtx;

			try
			{
				// Without a java: context there is nowhere to create comp, so the error is
				// rethrown.
				javaCtx = (Context) ctx.lookup(ConstJNDI.JAVA);
			}
			catch (Exception ex)
			{
				Log.severe(Log.getStack(ex));
				throw ex;
			}

			// create comp and env JNDI
			try
			{
				// On success javaCtx moves down to comp, so the env step below works inside comp.
				javaCtx = (Context) javaCtx.lookup(ConstJNDI.COMP);
			}
			catch (Exception ex)
			{
				Log.info("JNDI create context : comp");
				javaCtx = javaCtx.createSubcontext(ConstJNDI.COMP);
			}

			try
			{
				javaCtx = (Context) javaCtx.lookup(ConstJNDI.ENV);
			}
			catch (Exception ex)
			{
				Log.info("JNDI create context : env");
				// The new env context is not kept, because nothing after this step uses it.
				javaCtx.createSubcontext(ConstJNDI.ENV);
			}

			return true;
		}
		catch (Throwable t)
		{
			Log.severe(Log.getStack(t));
			return false;
		}
	}

	public static final void ensureContextExists(String context)
			throws Exception
	{
		if (context == null)
		{
			throw new Exception("Context cannot be null");
		}
		// Only a whole "env" segment counts, so names such as "environment" are not cut.
		int envTokenIndex = envSegmentIndex(context);
		if (envTokenIndex != -1)
		{
			// Text up to and including the first "env" segment is dropped, so "java:/comp/env/jdbc/x"
			// leaves "/jdbc/x".
			context = context.substring(envTokenIndex + ConstJNDI.ENV.length());
		}

		context = StringUtil.unslashed(context);
		InitialContext ctx = new InitialContext();
		// Throws if java:/comp/env cannot be found, so every created context sits below it.
		Context comp = (Context) ctx.lookup(ConstJNDI.JAVA_COMP_ENV_CONTEXT);

		// create context space
		Context currContext = comp;
		Context parentContext = comp;
		// For "jdbc/x", "jdbc" is created under env if absent, then "x" under "jdbc". Empty tokens
		// are skipped, and an empty path creates nothing.
		StringTokenizer st = new StringTokenizer(context, "/", false);
		while (st.hasMoreTokens())
		{
			String currentContext = st.nextToken();
			if (currentContext.trim().isEmpty())
			{
				continue;
			}
			try
			{
				currContext = (Context) parentContext.lookup(currentContext);
				parentContext = currContext;
			}
			catch (NamingException nnf)
			{
				Log.info("JNDI create context (" + currentContext
						+ ") parent context ("
						+ context + ")");
				currContext = parentContext.createSubcontext(currentContext);
				parentContext = currContext;
			}
		}
	}

	/**
	 * Returns the index of the first "env" preceded by the start, '/' or ':' and followed by the
	 * end or '/', else -1. For "environment/env/a", the match at 0 fails because 'i' follows it,
	 * so 12 is returned.
	 */
	private static int envSegmentIndex(String context)
	{
		int i = context.indexOf(ConstJNDI.ENV);
		while (i != -1)
		{
			int end = i + ConstJNDI.ENV.length();
			boolean startOk = i == 0 || context.charAt(i - 1) == '/'
					|| context.charAt(i - 1) == ':';
			boolean endOk = end == context.length() || context.charAt(end) == '/';
			if (startOk && endOk)
			{
				return i;
			}
			// Searching again from i + 1 allows overlapping tries.
			i = context.indexOf(ConstJNDI.ENV, i + 1);
		}
		return -1;
	}

	public static final Reference createReference(String className,
			String factoryName, String factoryLocation,
			Map<String, String> addresses)
	{
		Reference r = new Reference(className, factoryName, factoryLocation);
		// Entries are added in the map's iteration order. A null map throws NullPointerException.
		for (Map.Entry<String, String> entry : addresses.entrySet())
		{
			r.add(new StringRefAddr(entry.getKey(), entry.getValue()));
		}
		return r;
	}

}
