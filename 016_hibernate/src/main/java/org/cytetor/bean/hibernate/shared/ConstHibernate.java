package org.cytetor.bean.hibernate.shared;

/**
 * The constants used by the bean.
 */
public interface ConstHibernate {
    public static final String MAP = "map";    
    
    /**
     * Column key holding each mapping file's resource path, shared by the editor and the bean.
     */
    public static final String FILE = "file";
}
