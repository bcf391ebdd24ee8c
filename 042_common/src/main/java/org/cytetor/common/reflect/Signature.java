/*
 * Holds a method's name, its parameter type names and its return type name, built from a reflected
 * Method or parsed from text. Equality, hashing, ordering and toString all derive from the single
 * text form getSignature. Two signatures therefore match only when their texts match: parsed
 * "run(int)" becomes "run(int):?", which differs from the reflected "run(int):void".
 */
package org.cytetor.common.reflect;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A method signature as text "name(T1,T2):R", types by simple name. A method proxy signature
 * may use "?" for unknown parameters or return.
 */
public final class Signature implements Comparable<Signature>
{
	/**
	 * Group 1 is the name, group 2 the raw text between the parentheses (which may not nest), and
	 * group 3 the optional return type; whitespace is allowed around each part.
	 */
	private final static Pattern FORMAT = Pattern.compile("\\s*([^\\s(),:]+)\\s*\\(([^()]*)\\)\\s*(?::\\s*([^\\s(),:]+)\\s*)?");

	private final String method;
	private final String[] parametersType;
	private final String returnType;

	public Signature(Method meth)
	{
		this.method = meth.getName();
		Class<?>[] types = meth.getParameterTypes();
		this.parametersType = new String[types.length];
		for (int i = 0; i < types.length; i++) {
			// Simple names drop the package, so java.util.Date and java.sql.Date parameters
			// produce the same text.
			this.parametersType[i] = types[i].getSimpleName();
		}
		this.returnType = meth.getReturnType().getSimpleName();
	}

	/**
	 * Parses "name(T1,T2):R" (":R" may be left out); other text throws
	 * IllegalArgumentException.
	 */
	public Signature(String text)
	{
		Matcher m = text == null ? null : FORMAT.matcher(text);
		if (m == null || !m.matches())
			throw new IllegalArgumentException("Invalid signature: " + text);
		this.method = m.group(1);
		String params = m.group(2).trim();
		// Limit -1 keeps trailing empty pieces, so "f(int,)" yields an empty type that the loop
		// below rejects.
		this.parametersType = params.isEmpty() ? new String[0] : params.split("\\s*,\\s*", -1);
		for (String type : parametersType) {
			if (type.isEmpty()) throw new IllegalArgumentException("Invalid signature: " + text);
		}
		this.returnType = m.group(3) == null ? "?" : m.group(3);
	}

	/**
	 * The method name.
	 */
	public final String getMethod()
	{
		return method;
	}

	public final String[] getParametersType()
	{
		// Returning a copy keeps callers from altering the stored types, on which equals, hashCode
		// and compareTo depend.
		return parametersType.clone();
	}

	public final String getSignature()
	{
		return method + '(' + String.join(",", parametersType) + ')' + ':' + returnType;
	}

	@Override
	public final String toString()
	{
		return getSignature();
	}

	@Override
	public final boolean equals(Object obj)
	{
		return obj instanceof Signature && getSignature().equals(((Signature) obj).getSignature());
	}

	@Override
	public final int hashCode()
	{
		return getSignature().hashCode();
	}

	public final int compareTo(Signature other)
	{
		return getSignature().compareTo(other.getSignature());
	}
}
