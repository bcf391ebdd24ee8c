/*
 * Keeps location strings most recent first, capped at a maximum size, and stores them through
 * Preferences as keys location.1, location.2 and so on. add moves an entry to the front and trims
 * the tail; restore reads the keys back in order until the first missing one.
 */
package org.cytetor.weaver.prefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * History of previous locations.
 */
public class LocationHistory { 
    /**
     * Default history size.
     */
	private static final int defaultSize = 4;
	/**
	 * Key used to tag property values.
	 */
	private static final String propertyKey = "location";
	/**
	 * List of locations, most recent first.
	 */
	private final List<String> list = new ArrayList<String>();
    /**
     * Maximum size of the history.
     */
	private int size;
	
	public LocationHistory() { 
		this(defaultSize);
	}

	public LocationHistory(final int defaultSize) { 
		this.size = defaultSize;
	}
	
	public final int getSize() { 
		return size;
	}
	
	public final void setSize(final int size) { 
		this.size = size;
	}
	
	public final int count() { 
		return list.size();
	}

	/**
	 * A repeated location moves to the front instead of appearing twice; with size 4, adding c to
	 * [a, b, c, d] gives [c, a, b, d], and adding e then gives [e, c, a, b].
	 */
	public final void add(final String location) { 
		if (list.contains(location)) {
			list.remove(location);
		}
		list.add(0, location);
		ensureSize();
	}
	
	public final String get(final int index) { 
		return list.get(index);
	}
	
	public final void clear() { 
		list.clear();
	}
	
	/**
	 * Entries are appended after the current contents with no duplicate check, so restoring into a
	 * non-empty list can repeat locations.
	 */
	public final void restore() {
		final Properties properties = 
			Preferences.read(Preferences.MODULE_LOCATION_HISTORY);
		for (int i = 1; i <= size; i ++) {
			final String location = properties.getProperty(propertyKey+"."+i);
			if (location == null) {
				break;
			}
			list.add(location);
		}
	}

	public final void save() {
		final Properties properties = new Properties();
		for (int i = 0; i < list.size(); i ++) { 
			properties.put(propertyKey+"."+(i+1), list.get(i));
		}
		Preferences.write(Preferences.MODULE_LOCATION_HISTORY, properties);
	}
	
	private final void ensureSize() {
		while (list.size() > size) { 
			list.remove(list.size()-1);
		}
	}
}
