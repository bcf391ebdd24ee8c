/*
 * Immutable pair of a type string and a value string, both set once by the constructor.
 */
package org.cytetor.bean.jndi.server.imp;

public class Address
{
	private final String type;
	private final String valu;

	public Address(String type, String value)
	{
		this.type = type;
		this.valu = value;
	}

	public final String getType()
	{
		return this.type;
	}

	public final String getValue()
	{
		return this.valu;
	}
}
