/*
 * Starts the kernel inside the single test on a module that configures the Hibernate bean with H2
 * connection properties and an Item mapping file, and gives TestShop a proxy to its
 * getSessionFactory. save and find each fetch a session factory, use one session and close both,
 * so the stored row must outlive the first factory. The in-memory H2 database with
 * DB_CLOSE_DELAY=-1 keeps the row until the JVM ends.
 */
package org.cytetor.bean.hibernate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.cytetor.framework.Framework;
import org.cytetor.framework.injection.IMethodProxy;
import org.cytetor.framework.object.Locator;
import org.cytetor.kernel.KernelModule;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A bean stores an entity through a session factory of the Hibernate bean, configured by its
 * property rows and mapping files, and finds it again through another one.
 */
class HibernateSessionFactoryTest {

    /**
     * hbm2ddl.auto=update lets Hibernate create the Item table on the empty in-memory database.
     */
    private static final String MODULE = """
              <universe name="app" rlvl="10">
                <schema name="s">
                  <instance name="Hibernate" vers="1.0">
                    <pointcut name="Initializer"><method name="postCreate"/>
                      <para><edit name="none"/><para>
                        <row name="hibernate.connection.driver_class" valu="org.h2.Driver"/>
                        <row name="hibernate.connection.url" valu="jdbc:h2:mem:shop;DB_CLOSE_DELAY=-1"/>
                        <row name="hibernate.connection.username" valu="sa"/>
                        <row name="hibernate.connection.password" valu=""/>
                        <row name="hibernate.dialect" valu="org.hibernate.dialect.H2Dialect"/>
                        <row name="hibernate.hbm2ddl.auto" valu="update"/>
                        <map file="org/cytetor/bean/hibernate/Item.hbm.xml"/>
                      </para></para></pointcut>
                  </instance>
                  <instance name="TestShop" vers="1.0">
                    <pointcut name="MethodProxy">
                      <field name="getSessionFactory"><para><proxy name="Hibernate" labl="" meth="getSessionFactory"/></para></field>
                    </pointcut>
                  </instance>
                </schema>
              </universe>
            """;

    /** Stores and finds items through the session factories the Hibernate bean builds. */
    public static class Shop {
        public IMethodProxy<SessionFactory> getSessionFactory;

        public void save(String name) throws Exception {
            SessionFactory sf = getSessionFactory.call();
            Session s = sf.openSession();
            // The insert reaches the database only at commit, which must happen before the session
            // and factory are closed.
            s.beginTransaction();
            s.save(new Item(name));
            s.getTransaction().commit();
            s.close();
            sf.close();
        }

        public String find(String name) throws Exception {
            SessionFactory sf = getSessionFactory.call();
            Session s = sf.openSession();
            // get looks Item up with name as its identifier and returns null when no row matches,
            // as for "ink".
            Item item = (Item) s.get(Item.class, name);
            s.close();
            sf.close();
            return item == null ? null : item.getName();
        }
    }

    @Test
    void storesAndFindsAnEntityThroughItsSessionFactory(@TempDir File dir) throws Exception {
        KernelModule.start(dir, MODULE);
        assertTrue(Framework.inited());

        ((IMethodProxy<?>) Locator.create("MethodProxy", "TestShop", "", "save")).call("pen");

        IMethodProxy<?> find = (IMethodProxy<?>) Locator.create("MethodProxy", "TestShop", "", "find");
        // A factory from a second proxy call still finds "pen", so the row lives in the database
        // and not in a session cache.
        assertEquals("pen", find.call("pen"));
        assertNull(find.call("ink"));
    }
}
