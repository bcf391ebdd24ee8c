/*
 * Intercepts a call and simply proceeds to the target, returning its result and letting any
 * exception pass unchanged.
 */
package org.cytetor.bean.event.server;

import org.cytetor.framework.injection.IController;
import org.cytetor.framework.injection.InvocationTarget;

public final class EventMethodAdvice
    implements IController
{

    public final Object intercept(InvocationTarget target) throws Exception {
        return target.proceed();
    }

}
