/*
 * Compiles one Java source string in memory and returns the loaded class. compile wraps the source
 * in a JavaObjectFromString and runs the system compiler through a RAMFileManager, which stores
 * each generated class file in the shared static RAMClassLoader. It then resolves the class by
 * name through that loader. Because the loader is shared by every call, classes from earlier
 * compilations stay visible to it.
 */
package org.cytetor.bean.compiler;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaCompiler.CompilationTask;
import javax.tools.JavaFileManager;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.cytetor.bean.compiler.server.imp.JavaObjectFromString;
import org.cytetor.bean.compiler.server.imp.RAMClassLoader;
import org.cytetor.bean.compiler.server.imp.RAMFileManager;
import org.cytetor.common.util.StringUtil;
import org.cytetor.framework.annotation.ArgInfo;
import org.cytetor.framework.annotation.Export;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.context.Log;

public final class CompilerBean {
	
	/**
	 * Null when the running Java runtime provides no compiler.
	 */
	static final JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
	static final RAMClassLoader cl = new RAMClassLoader();
	
	@Export
	@MethodInfo(desc="Compile source code")
	public final Class compile(
			@ArgInfo(name="name", desc="The class name") String className,
			@ArgInfo(name="src", desc="The source code") String source,
			@ArgInfo(name="cpat", desc="The compilation classpath") List<String> classpath) throws Exception{
			
		// With null options the compiler keeps its default classpath. Otherwise -cp gets the given
		// entries followed by the runtime classpath, so [lib.jar] with runtime classpath a.jar
		// gives "lib.jar:a.jar" on Unix.
		List options = null;
		if(classpath != null){
			StringBuilder classPathBuilder = new StringBuilder();
			classPathBuilder.append(StringUtil.toString(classpath, File.pathSeparator));
			classPathBuilder.append(File.pathSeparator);
			classPathBuilder.append(StringUtil.toString(getRuntimeClasspath(), File.pathSeparator));
			options = Arrays.asList("-cp", classPathBuilder.toString());
		}
		
		DiagnosticCollector diagnostics = new DiagnosticCollector();
		
		StandardJavaFileManager sjfm = compiler.getStandardFileManager(diagnostics, null, null);
		JavaFileManager fm = new RAMFileManager(sjfm, cl);
		
		// Class a.b.C becomes a/b/C.java, so the source path matches its class name.
		final String fileName = className.replace('.', '/') + ".java";
		JavaObjectFromString jofs = new JavaObjectFromString(fileName, source);
		
		CompilationTask task = compiler.getTask(null, fm, diagnostics, options, null, Arrays.asList(jofs));	
		if (task.call()) {
			// compiled classes are held in memory by the RAM class loader
			try {
				// loadClass asks the parent loader first and reuses any class cl has already
				// defined, so only names new to both reach RAMClassLoader.findClass.
				return Class.forName(className, true, cl);
			} finally {
				try{
					fm.close();
				}catch (Exception er)
				{
					Log.severe(Log.getStack(er));
				}
			}
		} else {
            try{
                fm.close();
            }catch (Exception er)
            {
            	Log.severe(Log.getStack(er));
            }
            // The diagnostics are logged before throwing because the exception itself carries no
            // detail.
            for (Diagnostic d : (List<Diagnostic>)diagnostics.getDiagnostics()) {               
            	Log.severe(d.toString());
            }
            throw new Exception("Compilation fails.");	
		}
	}
	
	public static final List<String> getRuntimeClasspath(){
		return StringUtil.asList(System.getProperty("java.class.path"), File.pathSeparator);
	}	
}
