/*
 * Restricts an aspect contract to classes assignable to ILogger and selects no methods or fields,
 * so both candidate lookups return null.
 */
package org.cytetor.bean.logger.shared.contract;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.cytetor.bean.logger.server.imp.ILogger;
import org.cytetor.framework.aop.IContract;

public final class HandlerContract implements IContract {
	@Override
	public final void checkBindable(final Class bindable) throws Exception {
		// Rejects any class that is not ILogger or a subtype of it, reporting the failure as a
		// plain Exception.
		if (!ILogger.class.isAssignableFrom(bindable))
			throw new Exception("This aspect could only been applied on " + ILogger.class.getName());
	}

	@Override
	public final Selection getMethodSelection() {
		return Selection.NONE;
	}

	@Override
	public final Method[] getMethodCandidates(final Class bindable) {
		// Returns null rather than an empty array, paired with the NONE selection above.
		return null;
	}

	@Override
	public final Selection getFieldSelection() {
		return Selection.NONE;
	}

	@Override
	public final Field[] getFieldCandidates(final Class bindable) {
		return null;
	}
}
