package org.cytetor.kernel.framework;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;

import org.cytetor.common.framework.BeanRepository;
import org.cytetor.framework.Framework;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.context.Log;
import org.cytetor.framework.context.ThreadContext;
import org.cytetor.framework.object.Locator;
import org.cytetor.kernel.weaving.P1Universe;

/**
 * This class implements the Framework kernel interface.
 * 
 */
public final class FwrkImpl implements Framework.Impl {
	/**
	 * Static, so every FwrkImpl instance hands out the same services.
	 */
	private static final Bean.Impl beaimpl    = new BeanImpl();
	private static final Locator.Impl locimpl = new LocatorImpl();
	
	/** Get the Bean implementation */
	public final Bean.Impl getBeanImpl() {
		return beaimpl;
	}

	/** Get the Locator implementation */
	public final Locator.Impl getLocatorImpl() {
		return locimpl;
	}

	/** Initialize the framework */
	public final void init(ClassLoader main) throws Exception {
		sinit(main);
	}
	
	private static boolean startInit = false;
	public static boolean endInit = false;
	
	/** static init This is only called at startup */
	public static final void sinit(ClassLoader main) throws Exception {
		// Checking it is the first Launching time
		if (startInit == true) return;
		// The flag is set before any work, so a second call returns at once even if the first one
		// threw.
		startInit = true;
			
		try {
			BeanRepository.init(main, Log.getLogger());

			// Every cytetor.xml visible through the loader is woven, in the order getResources
			// returns them; resources from parent loaders come before module resources.
			Enumeration loc = main.getResources("cytetor.xml");
	
			URL url;
			while (loc.hasMoreElements()) {
				url = (URL) loc.nextElement();
				Log.info("");
				Log.info("************************************************************************" );
				Log.info(" STARTING WEAVING FOUND IN LOCATION = " + url);
				Log.info("************************************************************************");
				Log.info("\n");
				// A failure in one file is logged inside initWeaving, so the remaining files are
				// still processed.
				initWeaving(url);
			}
		} finally {
			// endInit is set and the thread context reset even when the repository init or the
			// resource lookup throws.
			endInit = true;
			ThreadContext.reset();
		}
	}
	
	private static final void initWeaving(URL url) {
		InputStream is = null;
	     try  {
	    	 // 1. Opening cytetor.xml URL
	    	 is = url.openStream();
		 
	    	 P1Universe.init(is);
	     } catch(Exception ex) {
	    	 ex.printStackTrace();
	     } finally {
	    	 try {
	    		 // Close errors are ignored so they do not replace the outcome of the weaving.
	    		 if (is != null) { is.close(); }
	    	 } catch (Exception e) {}	         
	     }
	}
}
