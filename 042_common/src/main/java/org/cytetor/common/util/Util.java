package org.cytetor.common.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * General helpers: yes/no flags, "name:label" keys, class path URLs.
 */
public final class Util
{
	/**
	 * Only "yes" is true; null, "no" and any other text are false.
	 */
	public final static boolean isOK(String value)
	{
		return "yes".equals(value);
	}

	/**
	 * The name alone when the label is null or empty, else "name:label".
	 */
	public final static String oneString(String name, String labl)
	{
		if (labl == null || labl.length() == 0) return name;
		return name + ':' + labl;
	}

	/**
	 * URLs for a class loader: the jar and zip files under dir (in sub directories too when
	 * recursive), then dir itself. Files or directories whose name is in ignored are skipped. A
	 * missing directory gives an empty list.
	 */
	public final static Collection<URL> listURLs(File dir, boolean recursive, String... ignored)
	{
		List<URL> urls = new ArrayList<URL>();
		if (!dir.isDirectory()) return urls;
		addURLs(urls, dir, recursive, Arrays.asList(ignored));
		try {
			urls.add(dir.toURI().toURL());
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(dir.getPath(), e);
		}
		return urls;
	}

	private final static void addURLs(List<URL> urls, File dir, boolean recursive, List<String> ignored)
	{
		File[] files = dir.listFiles();
		if (files == null) return;
		Arrays.sort(files);
		for (File file : files) {
			if (ignored.contains(file.getName())) continue;
			if (file.isDirectory()) {
				if (recursive) addURLs(urls, file, true, ignored);
				continue;
			}
			String name = file.getName().toLowerCase();
			if (!name.endsWith(".jar") && !name.endsWith(".zip")) continue;
			try {
				urls.add(file.toURI().toURL());
			} catch (MalformedURLException e) {
				throw new IllegalArgumentException(file.getPath(), e);
			}
		}
	}

	/**
	 * Attribute name to value, in document order.
	 */
	@SuppressWarnings("unchecked")
	public final static Map<String, String> attrToMap(Element element)
	{
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (Attribute attr : (List<Attribute>) element.getAttributes()) {
			map.put(attr.getName(), attr.getValue());
		}
		return map;
	}

	/**
	 * A bean key "name[:label]" split into its name and label (empty when absent).
	 */
	public static class Key
	{
		private final String name;
		private final String label;

		private Key(String name, String label)
		{
			this.name = name;
			this.label = label;
		}

		/**
		 * Throws IllegalArgumentException, with the original text, when the name part is empty.
		 */
		public static Key valueOf(String text)
		{
			int pos = text == null ? -1 : text.indexOf(':');
			String name = pos == -1 ? text : text.substring(0, pos);
			if (name == null || name.length() == 0)
				throw new IllegalArgumentException("Invalid bean key: " + text);
			return new Key(name, pos == -1 ? "" : text.substring(pos + 1));
		}

		public final String getName()
		{
			return name;
		}

		public final String getLabel()
		{
			return label;
		}
	}
}
