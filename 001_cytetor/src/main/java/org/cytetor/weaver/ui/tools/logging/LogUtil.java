package org.cytetor.weaver.ui.tools.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;

import org.cytetor.weaver.icon.IconRegistry;

/**
 * LogUtil class
 */
public final class LogUtil {

	public final static int defaultIconSize = 16;

	public final static String iconEmpty = "image-empty.png";
	private static final Map<Level, String> map;

	static {
		map = new HashMap<Level, String>();
		// Levels not in this map, such as FINE, FINER, FINEST, ALL, OFF or null, fall back to
		// iconEmpty.
		map.put(Level.SEVERE, "status/dialog-error.png");
		map.put(Level.WARNING, "status/emblem-important.png");
		map.put(Level.INFO, "status/dialog-information.png");
		map.put(Level.CONFIG, "status/preferences-system.png");
	}

	/**
	 * Returns the corresponding Icon instance of the specified Level
	 *
	 * @param level Level instance
	 * @return Icon instance
	 */
	public final static Icon getLevelIcon(Level level) {
		return getLevelIcon(level, defaultIconSize);
	}

	/**
	 * Returns the corresponding Icon instance of the specified Level
	 *
	 * @param level Level instance
	 * @param size icon size
	 * @return Icon instance
	 */
	public final static Icon getLevelIcon(Level level, int size) {
		String path;
		path = map.get(level);
		// The same size is used for width and height, 16 by default.
		return IconRegistry.get(path == null ? iconEmpty : path, size, size);
	}

	/**
	 * Retrieve a {@link Handler} that matches with the specified class.
	 *
	 * @param logger
	 * @param handlerClass
	 * @return
	 */
	public final static <T extends Handler>
		T getHandler(Logger logger, Class<T> handlerClass)
	{
		// Only handlers attached directly to this logger are searched, not those inherited from
		// parent loggers. The first match in handler order wins, and logger must not be null.
		for (Handler handler: logger.getHandlers()) {
			if (handlerClass.isInstance(handler))
				return handlerClass.cast(handler);
		}
		return null;
	}

	/**
	 * Returns stack string of the Throwable
	 *
	 * @param throwable Throwable instance
	 * @return Stack string
	 */
	public final static String getStack(Throwable throwable) {
		StringWriter sw;
		PrintWriter pw;
		sw = new StringWriter();
		pw = new PrintWriter(sw);
		// The printed trace includes any "Caused by" sections of the throwable.
		throwable.printStackTrace(pw);
		try {
			// Closing writers backed by a string buffer releases nothing important. Any failure is
			// ignored so the collected text is still returned.
			pw.close();
			sw.close();
		} catch (Exception ignore) {
		}
		return sw.toString();
	}

}
