/*
 * Loads classpath resources either as streams or as whole byte arrays. The single-argument forms
 * use this class's class loader; the Class forms resolve names relative to that class's package
 * unless they start with '/', while the ClassLoader forms take names without a leading slash. The
 * byte forms read the whole stream through read and then close it.
 */
package org.cytetor.weaver.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

import org.cytetor.weaver.Weaver;

public class Resource
{
	public static final InputStream getInputStream(String resourcepath)
	{
		return getInputStream(Resource.class.getClassLoader(), resourcepath);
	}

	public static final InputStream getInputStream(Class cls, String resourcepath)
	{
		return cls.getResourceAsStream(resourcepath);
	}

	public static final InputStream getInputStream(ClassLoader cls, String resourcepath)
	{
		return cls.getResourceAsStream(resourcepath);
	}

	public static final byte[] getBytes(String resourcepath)
	{
		return getBytes(Resource.class.getClassLoader(), resourcepath);
	}

	public static final byte[] getBytes(Class cls, String resourcepath)
	{
		byte[] data = null;
		BufferedInputStream bis = new BufferedInputStream(getInputStream(cls, resourcepath));
		try
		{
			data = read(bis);
		}
		catch(IOException ex)
		{
			// On a read failure the error is logged and null is returned; this variant logs at
			// SEVERE, while the ClassLoader variant logs at WARNING.
			Weaver.logger.log(Level.SEVERE, "Resource not found: '"+resourcepath+"'", ex);
		}
		finally
		{
			// A failure on close is ignored, so it cannot replace the result already read.
			try {bis.close();}catch(Exception ex){}
		}
		return data;
	}

	public static final byte[] getBytes(ClassLoader cls, String resourcepath)
	{
		byte[] data = null;
		BufferedInputStream bis = new BufferedInputStream(getInputStream(cls, resourcepath));
		try
		{
			data = read(bis);
		}
		catch(IOException ex)
		{
			Weaver.logger.log(Level.WARNING, "Resource not found: '"+resourcepath+"'", ex);
		}
		finally
		{
			try {bis.close();}catch(Exception ex){}
		}
		return data;
	}

	private static final byte[] read(InputStream is) throws IOException
	{
		final int BLOCKSIZE = 4096;
		final byte[] buffer = new byte[BLOCKSIZE];
		int count = -1;
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Reads blocks of up to 4096 bytes until end of stream, so a 10000-byte resource takes at
		// least three reads (4096 + 4096 + 1808).
		while((count = is.read(buffer)) != -1)
		{
			baos.write(buffer, 0, count);
		}
		baos.flush();
		baos.close();
		return baos.toByteArray();
	}
}
