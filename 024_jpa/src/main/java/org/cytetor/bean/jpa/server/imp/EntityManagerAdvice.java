/*
 * Wraps an intercepted call in transaction actions on the thread's entity manager. It runs the
 * before action, binds the persistence unit name in the thread context while the call runs, and
 * then runs the after action on success or the onerror action on an exception. The binding is
 * always removed in finally. Each action finds the manager by the bean's object name and does
 * nothing when none is bound.
 */
package org.cytetor.bean.jpa.server.imp;

import javax.persistence.EntityManager;

import org.cytetor.bean.jpa.EntityManagerBean;
import org.cytetor.common.util.ProcessLifecycle;
import org.cytetor.framework.context.IContext;
import org.cytetor.framework.context.ThreadContext;
import org.cytetor.framework.injection.IController;
import org.cytetor.framework.injection.InvocationTarget;
import org.cytetor.framework.object.ILifecycle;

public class EntityManagerAdvice implements IController {
    /**
     * One lifecycle instance is shared by every advice for the name binding.
     */
    private final static ILifecycle ilf = new ProcessLifecycle();

    public EntityManagerAdvice(final EntityManagerBean bean, final EntityManagerBean.DTAction before, final EntityManagerBean.DTAction after,
                    final EntityManagerBean.DTAction onerror) {
        this.bean = bean;
        this.before = before;
        this.after = after;
        this.onerror = onerror;
    }

    public final Object intercept(final InvocationTarget target) throws Exception {
        IContext ctx = ThreadContext.get();
        IContext.IStub stpun = null;

        doAction(before, ctx);

        // The returned stub is handed back to unbind in finally, so the binding is removed even
        // when the call or an action throws.
        stpun = ctx.bind("persistenceunitname", bean.getProcessUnitName(), ilf);
        try {
            final Object result = target.proceed();
            // This runs inside the try, so a failing after action, such as a commit that throws,
            // also triggers the onerror action and is rethrown.
            doAction(after, ctx);
            return result;
        } catch (final Exception e) {
            // If the onerror action itself throws, that exception propagates instead of e.
            doAction(onerror, ctx);
            throw e;
        } finally {
            ctx.unbind("persistenceunitname", stpun);
        }
    }

    private final void doAction(final EntityManagerBean.DTAction action, final IContext ctx) throws Exception {
        if (action == EntityManagerBean.DTAction.NOTHING) {
            return;
        }
        EntityManager em = (EntityManager) ctx.getObject(bean.getObjectName());
        if (em == null) {
            return;
        }
        // COMMIT commits without checking isActive, while ROLLBACK rolls back only an active
        // transaction.
        if (action == EntityManagerBean.DTAction.COMMIT) {
            em.getTransaction().commit();
        } else if (em.getTransaction().isActive()) {
            em.getTransaction().rollback();
        }
    }

    private final EntityManagerBean bean;
    private final EntityManagerBean.DTAction before;
    private final EntityManagerBean.DTAction after;
    private final EntityManagerBean.DTAction onerror;
}
