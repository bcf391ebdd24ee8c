/*
 * Finds a bridge bean by aspect name and label on the first call and caches it. Each call then
 * resolves the named service on that bean and calls it with the given arguments. Start and end are
 * logged under a sequence ID.
 */
package org.cytetor.bean.phpbridge.server.imp;

import java.util.Arrays;

import org.cytetor.bean.phpbridge.PhpJavaBridgeBean;
import org.cytetor.common.bean.rpc.Service;
import org.cytetor.common.util.Util;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.bean.IMetadata;
import org.cytetor.framework.context.Log;

public class PhpJavaInvoker {
	
	private final static String ASPECT_NAME = "PhpJavaBridge";
	
	private final String labl;

	private PhpJavaBridgeBean phpb = null;
	
	private static int count = 0;

	public PhpJavaInvoker(String labl) {
		this.labl = labl;
	}

	public final Object invoke(String serviceName, Object... args) throws Exception {
		
		Log.info(
			"PhpJavaInvoker try to call service (" 
			+ serviceName + ") ..."
		);

		// The lookup runs lazily, and its result is kept in phpb for later calls on this instance.
		if(phpb == null) {
			IMetadata md = Bean.searchFirst(ASPECT_NAME, labl);
			if(md == null) {
				throw new Exception(
					"Bean not found: " 
					+ Util.oneString(ASPECT_NAME, labl)
				);			
			}
			phpb = (PhpJavaBridgeBean)md.getBean();
			Log.info(
				"PhpJavaInvoker found bridge (" + 
				Util.oneString(ASPECT_NAME, labl) + ")"
			);
		}

		Service service = phpb.getService(serviceName);
		if(service == null) {
			throw new Exception("Service not found: " + serviceName);
		}

		try {
			final int id;
			// count is static, so all instances share one ID sequence. The class lock stops two
			// calls from getting the same ID.
			synchronized (PhpJavaInvoker.class) {
				id = count++;
			}
			Log.info(
				"--> START PHP Invoke ID=" + id + " " + service + " with arguments("
				+ (args == null ? null : Arrays.toString(args))
				+ ")"
			);
			Object result = service.call(args);
			Log.info("<-- END PHP Invoke ID=" + id);
			return result;
		} catch (Exception e) {
			// Failures are logged with their stack trace and rethrown unchanged.
			Log.severe(Log.getStack(e));
			throw e;
		}
	}

}
