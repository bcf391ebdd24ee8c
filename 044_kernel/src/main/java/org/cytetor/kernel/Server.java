package org.cytetor.kernel;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import org.cytetor.common.util.Util;
import org.cytetor.framework.Framework;

/**
 * This class is the Server bootstrap.
 * 
 */
public final class Server {
	/** The boot method. <br><br>
	 * The optional first argument is the Module path (default "module"). */
	public static final void main(String[] args) {
		try {
			// 0. Get directory for modules
			String modpath = "module";
			// Only the first argument is read; any further arguments are ignored.
			if(args.length >= 1) {
				modpath = args[0];
			}
			
			System.out.println("Module path ("+modpath+")");
			System.out.println();
		
			// 1. Creating rooting URLClassLoader 
			final List<URL> ml = new ArrayList<URL>();
			
			// 1.1 Reading module path directory
			ml.addAll(Util.listURLs(new File(modpath), true));
			
			// 1.2 Getting default parent class loader
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			
			// 1.3 If at least one module found, creating a new class loader, and set it as the context class loader
			if (!ml.isEmpty()) {
				// Module URLs get the current context loader as parent, so classes it already
				// provides take precedence. If no module is found, the existing loader goes to
				// Framework.init unchanged.
				cl = new URLClassLoader(ml.toArray(new URL[ml.size()]), cl);
				// Code that resolves classes through the thread context loader then also sees the
				// module classes.
				Thread.currentThread().setContextClassLoader(cl);
			}
							
			// 2. Framework initialization
			Framework.init(cl);
		} catch (Exception e) {	
			// Any startup failure is only printed, and main returns normally.
			e.printStackTrace();
		}
	}
}
