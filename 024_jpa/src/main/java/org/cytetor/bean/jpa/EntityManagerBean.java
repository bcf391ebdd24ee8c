/*
 * Produces JPA entity managers for one persistence unit, whose name comes from the "pun" parameter
 * read in postCreate, and acts as the aspect that builds an EntityManagerAdvice from each
 * pointcut's transaction settings. postCreate must run before createEntityManager, since an unset
 * name makes every creation fail. A single EntityManagerFactory is created on the first
 * createEntityManager call and then shared by all later calls. cytetorStopped closes that factory.
 * The lifecycle from getLifeCycle closes each manager when its use ends.
 */
package org.cytetor.bean.jpa;

import java.util.Map;

import javax.naming.NamingException;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.cytetor.bean.jpa.server.imp.EntityManagerAdvice;
import org.cytetor.bean.jpa.shared.ConstTransaction;
import org.cytetor.common.editor.EditorUtil;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.framework.annotation.Export;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.aop.IAspect;
import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.context.Log;
import org.cytetor.framework.object.ILifecycle;
import org.cytetor.framework.object.ILifecycleFactory;
import org.cytetor.framework.object.IObjectFactory;
import org.jdom.Element;

public class EntityManagerBean implements IAspect<EntityManagerAdvice>, IObjectFactory<EntityManager>, ILifecycleFactory<EntityManager> {
    /**
     * Action applied to the current entity manager's transaction; NOTHING is used when a setting
     * is absent or cannot be parsed.
     */
    public static enum DTAction {
        NOTHING, COMMIT, ROLLBACK
    }
    @MethodInfo(desc = "Initializer contract implementation. Called at the framework initialization. Must not be called by others means")
    public final void postCreate(Element parameter) throws Exception {
        // A null map and a missing or empty "pun" entry both abort initialization, so a bean that
        // finishes postCreate always has a persistence unit name.
        Map props = EditorUtil.formToMap(parameter);
        if (props == null) {
            throw new Exception("ERROR : No parameter found");
        }
        this.PUN = (String) props.get("pun");
        if (this.PUN == null || this.PUN.isEmpty()) {
            throw new Exception("ERROR : Persistence Unit Name parameter is not set");
        }
    }
    @MethodInfo(desc = "Should be called at shutdown to close entitymanager")
    public final void cytetorStopped() {
        // The factory is null until the first manager is created, so there is then nothing to
        // close.
        if (emf != null) {
            if (emf.isOpen()) {
                emf.close();
            }
        }
    }
    /*
     * contract implementation
     */
    public final EntityManagerAdvice createAdvice(IPointcut invocation) throws Exception {
        Element tran = JDOMUtil.getElement(invocation.getParameter(), ConstTransaction.TRAN);
        // Each missing attribute defaults to "NOTHING"; valueOf matches constant names exactly, so
        // a value such as "commit" logs a warning and keeps NOTHING.
        String befor = tran.getAttributeValue(ConstTransaction.TRAN_BFOR, DTAction.NOTHING.name());
        String aftr = tran.getAttributeValue(ConstTransaction.TRAN_AFTR, DTAction.NOTHING.name());
        String erro = tran.getAttributeValue(ConstTransaction.TRAN_ERRO, DTAction.NOTHING.name());
        DTAction actionBfor = DTAction.NOTHING;
        try {
            actionBfor = DTAction.valueOf(befor);
        } catch (Exception ignore) {
            Log.warning("Invalid data transaction before action: " + befor + " using default.");
        }
        DTAction actionAftr = DTAction.NOTHING;
        try {
            actionAftr = DTAction.valueOf(aftr);
        } catch (Exception ignore) {
            Log.warning("Invalid data transaction after action: " + aftr + " using default.");
        }
        DTAction actionErro = DTAction.NOTHING;
        try {
            actionErro = DTAction.valueOf(erro);
        } catch (Exception ignore) {
            Log.warning("Invalid data transaction on error action: " + erro + " using default.");
        }
        return new EntityManagerAdvice(this, actionBfor, actionAftr, actionErro);
    }
    public final String getObjectName() {
        // For a unit named "orders" this gives "entitymanager_orders", the name
        // EntityManagerAdvice uses to find the thread's manager in the context.
        return (new StringBuilder("entitymanager")).append('_').append(this.PUN).toString();
    }
    public final EntityManager createObject(final Object... args) throws Exception {
        // The arguments are ignored; each call yields a new manager from the shared factory.
        return createEntityManager();
    }
    public final ILifecycle<EntityManager> getLifeCycle() {
        return new TransactionLifecycle();
    }
    @Export
    public final String getProcessUnitName() {
        return this.PUN;
    }
    @Export
    @MethodInfo(desc = "Create a new entity manager instance")
    public final EntityManager createEntityManager() throws Exception {
        try {
            if (this.PUN == null || this.PUN.isEmpty()) {
                throw new NamingException("Undefined Persistence Unit Name");
            }
            // Locking on the bean makes concurrent first calls create only one factory.
            synchronized (this) {
                if (emf == null) {
                    emf = Persistence.createEntityManagerFactory(this.PUN);
                }
            }
            return emf.createEntityManager();
        } catch (Throwable t) {
            // Every failure, factory creation errors included, is logged and rethrown wrapped in a
            // plain Exception that carries the original as its cause.
            Log.severe(t);
            throw new Exception(t);
        }
    }
    class TransactionLifecycle implements ILifecycle<EntityManager> {
        public final EntityManager fork(final EntityManager element) {
            return null;
        }

        /**
         * Only a manager that is open gets closed; null or already closed managers are skipped.
         */
        public final void end(final EntityManager em) {
            if (em != null) {
                if (em.isOpen()) {
                    em.close();
                }
            }
        }
    }
    /**
     * Created lazily under the bean's lock and shared by every manager this bean creates.
     */
    private EntityManagerFactory emf = null;
    /**
     * Persistence unit name, set in postCreate.
     */
    private String PUN = null;
}
