/*
 * Forwards file operations to the standard file manager, except output, which goes to memory so
 * that no class file is written to disk.
 */
package org.cytetor.bean.compiler.server.imp;

import javax.tools.FileObject;
import javax.tools.ForwardingJavaFileManager;
import javax.tools.JavaFileManager;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;

public class RAMFileManager
    extends ForwardingJavaFileManager<StandardJavaFileManager> {
 
    private final RAMClassLoader ramcl;
 
    public RAMFileManager(StandardJavaFileManager sjfm, RAMClassLoader ramcl) {
        super(sjfm);
        this.ramcl = ramcl;
    }
 
    @Override
    public final JavaFileObject getJavaFileForOutput(
    		JavaFileManager.Location location, String className,
            JavaFileObject.Kind kind, FileObject sibling) {
       
    	// Location and sibling are ignored. Each generated class, nested ones such as a.b.C$D
    	// included, gets its own entry, and a repeated name replaces the earlier one.
    	RAMFileObject jcso = new RAMFileObject(className, kind);
        ramcl.put(className, jcso);
        return jcso;
    }
}
