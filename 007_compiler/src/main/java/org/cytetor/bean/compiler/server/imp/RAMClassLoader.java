/*
 * Defines classes from bytecode held in memory, keyed by binary class name. RAMFileManager fills
 * the map during compilation, and findClass turns entries into classes on demand once the parent
 * loader has failed.
 */
package org.cytetor.bean.compiler.server.imp;

import java.util.Hashtable;
import java.util.Map;

import org.cytetor.framework.context.Log;

public class RAMClassLoader extends ClassLoader{

    /**
     * Hashtable is synchronized and rejects null keys and values.
     */
    private Map<String, RAMFileObject> jfos;

    public RAMClassLoader() {
        super(Thread.currentThread().getContextClassLoader());
        this.jfos = new Hashtable<String, RAMFileObject>();
    }

    public final void put(String name, RAMFileObject jfo) {
      	Log.finest("Adding " + name + " object to RAMClassLoader");
        jfos.put(name, jfo);
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        Log.finest("RAMClassLoader looking for : " + name);
        RAMFileObject jfo = jfos.get(name);
        // Names never compiled here fall to the default findClass, which throws
        // ClassNotFoundException.
        if (jfo == null)                
            return super.findClass(name); 
        String pack = null;
        int i = name.lastIndexOf('.');
        if (i != -1) {
           pack = name.substring(0, i);
        }
        if (pack != null) {
            try {
                // For a.b.C this defines package a.b. When a later class in the same package
                // reaches this call, it throws, and that exception is ignored.
                definePackage(pack, null, null, null, null, null, null, null);
            } catch (Exception e) {
                // could be a previous package or the previous one is
                // not of this loader
            }
        }
        byte[] bytes = jfo.getBytes();
        return defineClass(name, bytes, 0, bytes.length);
    }     
}
