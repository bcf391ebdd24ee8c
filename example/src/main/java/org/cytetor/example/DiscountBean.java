package org.cytetor.example;

import org.cytetor.framework.annotation.ArgInfo;
import org.cytetor.framework.annotation.Export;
import org.cytetor.framework.annotation.MethodInfo;

/**
 * The README's example bean: the JavaRpc of example/cytetor.xml exports getDiscount at /myAppUri,
 * where 020's client.TestJavaRpc calls it.
 */
public final class DiscountBean {

	@Export
	@MethodInfo(desc = "The discount granted on an amount: a tenth of it", retu = "The discount")
	public final Integer getDiscount(@ArgInfo(name = "amount", desc = "The amount") Integer amount) {
		return amount / 10;
	}
}
