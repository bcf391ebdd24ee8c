/*
 * Turns an XML setup element into a Hibernate Configuration and hands out session factories built
 * from it. postCreate reads two tables from the element: "row" entries become configuration
 * properties, and "map" entries name mapping files loaded from the classpath. The Configuration is
 * held in a field, so postCreate must run before getSessionFactory, which otherwise finds the
 * field null.
 */
package org.cytetor.bean.hibernate;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.cytetor.bean.hibernate.shared.ConstHibernate;
import org.cytetor.common.editor.EditorUtil;
import org.cytetor.framework.annotation.Export;
import org.cytetor.framework.annotation.MethodInfo;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.jdom.Element;

public class HibernateBean {
    private Configuration conf;
    
    @MethodInfo(desc = "Initializer contract implementation. Called at the framework initialization. Must not be called by others means")
    public final void postCreate(Element setup) throws Exception {
        List table_row = EditorUtil.tableToList(setup, "row");
        List table_map = EditorUtil.tableToList(setup, "map");

        Properties p = new Properties();
        
        for (Map m : (List<Map>) table_row) {
            // Each row's "name" becomes the key and its "valu" the value. A repeated name keeps
            // the last row's value, and a row missing either entry makes Properties throw a
            // NullPointerException.
            p.put(m.get("name"), m.get("valu"));
        }
        
        this.conf = (new Configuration()).setProperties(p);
        
        // Must follow the assignment above, because addResource adds the mapping streams to conf.
        addResource(table_map);
    }
    
    private final void addResource(List<Map<String, String>> table_map) throws Exception {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        
        for (Map<String, String> m : table_map) {
            // Mapping files are looked up through the context class loader. A failure on one file
            // is thrown and stops initialization.
            InputStream in = loader.getResourceAsStream(m.get(ConstHibernate.FILE));
            if (in == null) {
                throw new IllegalStateException("Mapping file not found: " + m.get(ConstHibernate.FILE));
            }
            
            conf.addInputStream(in);
        }
    }
    
    @Export
    public final SessionFactory getSessionFactory() throws Exception {
        // Builds a new factory from the shared Configuration on every call, so callers should keep
        // the result rather than call this repeatedly.
        return conf.buildSessionFactory();
    }

}
