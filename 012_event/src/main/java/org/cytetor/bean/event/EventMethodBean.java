/*
 * Aspect whose createAdvice ignores the pointcut and returns a new EventMethodAdvice on each call,
 * so every pointcut gets its own advice object.
 */
package org.cytetor.bean.event;

import org.cytetor.bean.event.server.EventMethodAdvice;
import org.cytetor.framework.aop.IAspect;
import org.cytetor.framework.aop.IPointcut;

/**
 * Aspect to deal with bean's methods
 *
 */
public class EventMethodBean implements IAspect {

	/**
	 * @see org.cytetor.framework.aop.IAspect#createAdvice(org.cytetor.framework.aop.IPointcut)
	 */
	@Override
	public final Object createAdvice(IPointcut pointcut) throws Exception {
		return new EventMethodAdvice();
	}
}
