package org.cytetor.kernel;

import org.cytetor.framework.aop.IAspect;
import org.cytetor.framework.aop.IPointcut;

/**
 * Test aspect: records "aspect->target" when its advice is created.
 */
public class ProbeAspect extends Probe implements IAspect<String> {
	public String createAdvice(IPointcut pointcut) throws Exception {
		String advice = pointcut.getAspectMetadata().getName() + "->" + pointcut.getTargetMetadata().getName();
		calls.add(advice);
		return advice;
	}
}
