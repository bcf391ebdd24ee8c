package org.cytetor.bean.logger.shared;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UtilFileHandler {
	private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.US);

	public static final synchronized String mkDay() {
		return sdf.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * Parts are joined with '/'; ("./logs/", "log.txt", true) gives "./logs/yyyy.MM.dd/log.txt",
	 * and a null dir gives "/log.txt".
	 */
	public static final String mkFile(String dir, String file, boolean daily) {
		if (dir == null) {
			dir = "";
		}
		StringBuilder b = new StringBuilder(trimSlash(dir));
		if (daily) {
			b.append('/').append(mkDay());
		}
		b.append('/').append(file);
		return b.toString();
	}

	/**
	 * Trims whitespace, then drops at most one trailing slash or backslash, so an absolute
	 * directory stays absolute; blank input is returned untrimmed.
	 */
	private static final String trimSlash(String str) {
		if (str == null || str.trim().isEmpty()) {
			return str;
		}
		str = str.trim();
		char end = str.charAt(str.length() - 1);
		if (end == '/' || end == '\\') {
			str = str.substring(0, str.length() - 1);
		}
		return str;
	}
}
