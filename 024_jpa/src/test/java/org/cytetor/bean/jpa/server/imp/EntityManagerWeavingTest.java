/*
 * Starts the kernel with an EntityManager instance for persistence unit orders and a TestStore
 * bean whose save and find methods are wrapped in a transaction advice, commit after the call and
 * rollback on error. Store begins the transaction on the entity manager it finds in the thread
 * context and never ends it, leaving completion to the advice. The test keeps its own H2
 * connection open, saves one good and one failing item through MethodProxy, then reads table item
 * directly to see that only the committed row is there.
 */
package org.cytetor.bean.jpa.server.imp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import javax.persistence.EntityManager;

import org.cytetor.framework.Framework;
import org.cytetor.framework.context.ThreadContext;
import org.cytetor.framework.injection.IMethodProxy;
import org.cytetor.framework.object.Locator;
import org.cytetor.kernel.KernelModule;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The EntityManager advice commits the entity manager its own factory put in the thread context,
 * and rolls it back when the call fails.
 */
class EntityManagerWeavingTest {

    /**
     * The row pun carries the unit name orders, which Store reads back under the context key
     * entitymanager_orders; both methods are listed, so find also runs inside the advice.
     */
    private static final String MODULE = """
              <universe name="app" rlvl="10">
                <schema name="s">
                  <instance name="EntityManager" vers="1.0">
                    <pointcut name="Initializer"><method name="postCreate"/>
                      <para><edit name="none"/><para><row name="pun" valu="orders"/></para></para></pointcut>
                    <pointcut name="ObjectFactory"/>
                  </instance>
                  <instance name="TestStore" vers="1.0">
                    <pointcut name="EntityManager"><method name="save"/><method name="find"/>
                      <para><transaction after="COMMIT" onerror="ROLLBACK"/></para></pointcut>
                  </instance>
                </schema>
              </universe>
            """;

    /**
     * Stores an item through the entity manager the thread context gives for "orders"; a name
     * starting with "bad" fails after the persist.
     */
    public static class Store {
        public void save(String name) throws Exception {
            EntityManager em = (EntityManager) ThreadContext.lookup("entitymanager_orders");
            // Begun but never committed here: completion comes from the advice, COMMIT on return
            // and ROLLBACK on an exception.
            em.getTransaction().begin();
            em.persist(new Item(name));
            // flush sends the insert before the throw, so a row for a "bad" name exists inside the
            // transaction and only the rollback keeps it out of the table.
            em.flush();
            if (name.startsWith("bad")) {
                throw new Exception("refused " + name);
            }
        }

        public String find(String name) throws Exception {
            EntityManager em = (EntityManager) ThreadContext.lookup("entitymanager_orders");
            // find begins a transaction too, so the advice has one to commit; em.find gives null
            // for a missing id.
            em.getTransaction().begin();
            Item item = em.find(Item.class, name);
            return item == null ? null : item.getName();
        }
    }

    @Test
    void commitsTheEntityManagerOfItsPersistenceUnitAndRollsBackOnError(@TempDir File dir) throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database orders alive while the test holds this
        // connection for the query after the calls.
        Connection db = DriverManager.getConnection("jdbc:h2:mem:orders;DB_CLOSE_DELAY=-1", "sa", "");
        KernelModule.start(dir, MODULE);
        assertTrue(Framework.inited());
        IMethodProxy<?> save = (IMethodProxy<?>) Locator.create("MethodProxy", "TestStore", "", "save");

        save.call("pen");
        // "bad ink" is persisted and flushed, then Store throws; the proxy passes the exception
        // up, and the query below checks the rollback.
        assertThrows(Exception.class, () -> save.call("bad ink"));

        ResultSet rs = db.createStatement().executeQuery("SELECT name FROM item");
        assertTrue(rs.next());
        assertEquals("pen", rs.getString(1));
        // Exactly one row: pen committed, bad ink rolled back.
        assertFalse(rs.next());
        assertEquals("pen", ((IMethodProxy<?>) Locator.create("MethodProxy", "TestStore", "", "find")).call("pen"));
    }
}
