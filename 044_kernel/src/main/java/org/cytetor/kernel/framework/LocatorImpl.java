package org.cytetor.kernel.framework;

import java.util.HashMap;
import java.util.Map;

import org.cytetor.framework.context.Log;
import org.cytetor.framework.object.IObjectFactory;
import org.cytetor.framework.object.Locator;

/**
 * This class is the Locator kernel service.
 * <br>
 * It allows creating POJO objects.
 * 
 */
public final class LocatorImpl implements Locator.Impl {

	// List of managed IObjectFactory
	public static final Map<String, IObjectFactory> ofc = new HashMap<String, IObjectFactory>();

	/** Return all registered IObjectFactory */
	public final Map<String, IObjectFactory> getAllObjectFactory() {
		// Returns the live static map shared by all instances; changes made through it affect
		// create.
		return ofc;
	}

	/** Add and register a IObjectFactory */
	public final void addObjectFactory(String name, IObjectFactory obf) {
		// Registering an existing name replaces the earlier factory.
		ofc.put(name, obf);
	}

	/** Get the suitable IObjectFactory */
	public final IObjectFactory getObjectFactory(String name) {
		return ofc.get(name);
	}
	
	/** Create an object */
	public final Object create(String name, Object... parameter) throws Exception {
		return createObject(name ,parameter);
	}

	/** Create an object */
	private static final Object createObject(String name, Object... parameter) throws Exception {
		IObjectFactory obf = ofc.get(name);
		// An unknown key gives null rather than an exception.
		if (obf == null) return null;
		try {
			return obf.createObject(parameter);
		} catch (Throwable t) {
			// Any Throwable from the factory is logged by message and passed on to the caller.
			Log.severe(t.getMessage());
			if (t instanceof Error) throw (Error) t;
			throw (t instanceof Exception) ? (Exception) t : new Exception(t);
		}
	}
}
