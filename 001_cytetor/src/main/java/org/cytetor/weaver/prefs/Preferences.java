package org.cytetor.weaver.prefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.logging.Level;

import org.cytetor.weaver.Weaver;

/**
 * Provide access to preference related resources like preference files.
 * Properties files are stored in the .cytetorWeaver directory of the user
 * home with the extension .properties.
 */
public class Preferences {
	/**
	 * Files end up as <user.home>/.cytetorWeaver/<name>.properties.
	 */
	public static final String userHome = System.getProperty("user.home");
	
	public static final String fileExtension = "properties";
	
	/**
	 * Directory of user home value.
	 */
	protected static final File userHomeDir = new File(userHome);
	protected static final File preferenceDir = 
		new File(userHomeDir, ".cytetorWeaver");

	protected static final String MODULE_LOCATION_HISTORY = 
		"moduleLocationHistory";
	/**
	 * Returns the properties corresponding to specified name.
	 * @param name the preference name.
	 * @return loaded properties.
	 */
	public final static Properties read(final String name) {
		final Properties properties = new Properties();
		File file = fileFor(name);
		// A missing file is not an error: an empty set of properties is returned.
		if (!file.exists()) {
			Weaver.logger.finest("File not found ("+file.getPath()+")");
			return properties;
		}
		try {
			final FileInputStream in = new FileInputStream(file);
			// On a read error, the error is logged and whatever was loaded before it is returned.
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		}
		catch(final Exception e) {
			Weaver.logger.log(
				Level.SEVERE, 
				"Problem while reading property file: "+file.getPath(),
				e
			);
		}
		return properties;
	}
	/**
	 * Write properties to preference file corresponding to the name.
	 * @param name the preference name.
	 * @param properties properties to write.
	 */
	public final static void write(
		final String name,
		final Properties properties) {
		File file = fileFor(name);
		if (!file.exists()) { 
			// Creates the .cytetorWeaver directory on the first write.
			file.getParentFile().mkdirs();
		}
		try {
			final FileOutputStream output = new FileOutputStream(file);
			// Replaces the whole file. The header reads e.g. "Cytetor weaver moduleLocationHistory
			// file".
			try {
				properties.store(output, commentFor(name));
			} finally {
				output.close();
			}
		}
		catch(final Exception e) {
			Weaver.logger.log(
					Level.SEVERE, 
					"Problem while writting property file: "+file.getPath(),
					e
				);
		}
	}

	private final static String commentFor(final String name) { 
		return "Cytetor weaver "+name+" file";
	}
	/**
	 * Return the file corresponding to preference name.
	 * Path is formed by failename.extension 
	 */
	private final static File fileFor(final String name) { 
		// E.g. "moduleLocationHistory" gives moduleLocationHistory.properties inside
		// preferenceDir.
		final String filename = name+'.'+fileExtension;
		return new File(preferenceDir, filename);
	}
}
