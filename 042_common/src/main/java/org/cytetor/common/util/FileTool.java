package org.cytetor.common.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Whole file reads and writes.
 */
public final class FileTool
{
	public final static byte[] readFile(File file) throws IOException
	{
		return Files.readAllBytes(file.toPath());
	}

	public final static void writeFile(String path, byte[] data) throws IOException
	{
		Files.write(Paths.get(path), data);
	}

	/**
	 * Copies the file aside as "name.bak", replacing an older backup.
	 */
	public final static void backup(File file) throws IOException
	{
		Files.copy(file.toPath(), new File(file.getPath() + ".bak").toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
