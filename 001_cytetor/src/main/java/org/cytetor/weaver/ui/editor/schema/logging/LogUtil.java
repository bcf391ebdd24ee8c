/*
 * Maps each log level to a status icon file name and loads that icon from the icon registry as a
 * square of the requested size, 16 pixels by default. A level with no entry, null included, falls
 * back to the empty image.
 */
package org.cytetor.weaver.ui.editor.schema.logging;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

import org.cytetor.weaver.icon.IconRegistry;

public final class LogUtil {
	public static final int defaultIconSize = 16;
	public static final String iconEmpty			= "image-empty.png";
	private static final Map<LogLevel, String> map		= new HashMap<LogLevel, String>();
	static {
		map.put(LogLevel.ERROR,		"status/dialog-error.png");
		map.put(LogLevel.WARNING,	"status/emblem-important.png");
		map.put(LogLevel.INFO,		"status/dialog-information.png");
	}

	public static final Icon getLevelIcon(LogLevel level) { return getLevelIcon(level, defaultIconSize); }
	public static final Icon getLevelIcon(LogLevel level, int size) {
		String iconName = map.get(level);
		if(iconName == null)
			iconName = iconEmpty;
		return IconRegistry.get(iconName, size, size);
	}
}
