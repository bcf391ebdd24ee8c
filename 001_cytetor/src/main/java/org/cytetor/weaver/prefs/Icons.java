/*
 * Loads icons.properties once, in the static initializer; get looks the key up in that table and
 * passes the value found to IconRegistry.get. A load failure is logged and leaves the table empty,
 * so get then returns null for every key.
 */
package org.cytetor.weaver.prefs;

import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.Icon;

import org.cytetor.weaver.Weaver;
import org.cytetor.weaver.icon.IconRegistry;

/**
 * Store icons in lists therefore the icons are located with a simple key.
 */
public class Icons {
	private static final Properties icons = new Properties();
	
	public static final String EMBLEM_UNREADABLE = "emblem.unreadable";

	static {
		try (final InputStream in = Icons.class.getResourceAsStream("icons.properties")) {
			icons.load(in);
		}
		catch(final Exception e) {
			Weaver.logger.log(
				Level.SEVERE, 
				"Cannot load icons properties",
				e
			);
		}
	}

	public final static Icon get(final String key) { 
		final String property = icons.getProperty(key);
		return property == null ? null : IconRegistry.get(property);
	}
}
