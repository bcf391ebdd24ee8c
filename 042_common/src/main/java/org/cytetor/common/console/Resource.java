package org.cytetor.common.console;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Resource {

	/**
	 * default size used to build the byte array
	 */
	public static final int defaultReadBufferSize = 4096;

	private final static Logger logger;

	static {
		logger = Logger.getLogger("org.cytetor.common");
	}

	/**
	 * Turns a class-relative path into a class-loader path. A leading "/" is stripped; otherwise
	 * the class's package directory is prefixed. For example, "a.css" relative to
	 * org.cytetor.common.console becomes "org/cytetor/common/console/a.css".
	 */
	public static final String absolute(Class<?> clas, String path) {
		String abst = null;
		if (path.startsWith("/")) {
			abst = path.substring(1);
		} else {
			StringBuilder buf = new StringBuilder();
			buf.append(clas.getPackage().getName().replace('.', '/'));
			buf.append('/').append(path);
			abst = buf.toString();
		}
		return abst;
	}

	/**
	 * A console serves only its bean's own resources, under packagePath, and images, such as the
	 * beans' icons; never a path that climbs with "..".
	 */
	public static final boolean isServed(String path, String packagePath) {
		return (path.startsWith(packagePath + "/") || path.matches(".+\\.(png|gif|jpg|ico)"))
				&& !path.contains("..");
	}

	public static final InputStream getInputStream(Class<?> clas, String path) {
		return clas.getResourceAsStream(path);
	}

	public static final InputStream getInputStream(ClassLoader clazzLoader, String path) {
		return clazzLoader.getResourceAsStream(path);
	}

	public static final byte[] getBytes(Class<?> clas, String path) {
		String absolute = Resource.absolute(clas, path);
		ClassLoader clazzLoader = clas.getClassLoader();
		return getBytes(clazzLoader, absolute);
	}

	/**
	 * Returns null if the resource is missing or cannot be read; both cases are logged as severe.
	 * The stream is always closed here.
	 */
	public static final byte[] getBytes(ClassLoader clazzLoader, String path) {
		InputStream stream = Resource.getInputStream(clazzLoader, path);
		if (stream == null) {
			logger.severe("Resource not found (" + path + ")");
			return null;
		}
		byte[] bytes = null;
		try {
			bytes = read(stream);
		} catch (IOException ex) {
			logger.log(Level.SEVERE, "Cannot read resource (" + path + ")", ex);
		} finally {
			try {
				stream.close();
			} catch (Exception e) {}
		}
		return bytes;
	}

	public static final byte[] read(InputStream stream) throws IOException {
		return read(stream, defaultReadBufferSize);
	}

	/**
	 * A buffer size below 1 falls back to 4096. Reads to the end of the stream, and the caller
	 * keeps ownership of the stream.
	 */
	public static final byte[] read(InputStream stream, int bufferSize) throws IOException {
		int size = (bufferSize < 1 ? defaultReadBufferSize : bufferSize);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buff = new byte[size];
		int read;
		while ((read = stream.read(buff)) != -1) {
			baos.write(buff, 0, read);
		}
		baos.flush();
		baos.close();
		return baos.toByteArray();
	}

}
