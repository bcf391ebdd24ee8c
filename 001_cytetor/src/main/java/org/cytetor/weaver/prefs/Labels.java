package org.cytetor.weaver.prefs;

import java.util.ResourceBundle;

import org.cytetor.weaver.Weaver;

/**
 * Store labels in lists therefore the labels are located with a simple key.
 */
public class Labels {
	/**
	 * If the bundle cannot be found, getBundle throws and this class fails to initialise.
	 */
	private static final ResourceBundle bundle= 
		ResourceBundle.getBundle("weaverLabels");
	public final static String get(
		final String key, 
		final String defaultValue) {
		final String value = get(key);
		return value == null ? defaultValue : value;
	}

	public final static String get(final String key) {
		String result = null;
		try {
			// A missing key throws MissingResourceException. It is logged as a warning and null is
			// returned.
			result = bundle.getString(key);
		}
		catch(final Exception e) {
			Weaver.logger.warning("Label not found ("+key+")");
		}
		return result;
	}
}
