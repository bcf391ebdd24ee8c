package org.cytetor.bean.javarpc.server.imp.nouse;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;
import java.util.zip.CRC32;

import org.cytetor.common.util.FileTool;

/**
 * Cache pool for file resources.<BR>
 *
 * <PRE>
 *  Note
 *  only .jar and .class files are kept in the cache.
 * </PRE>
 */

public final class FileCache
{
  /**
   * the cache pool for the resources.
   */
  private static Map<String, Object[]> pool = new Hashtable<String, Object[]>();

  /**
   * the cache pool for the ETag.<BR>
   */
  private final static Map<String, String> ceta = new Hashtable<String, String>();


  /**
   * Get the Content for the path.<BR>
   * @param path the path
   * @return   array of bytes, which the file/resource is read.
   * @throws      IOException if something wrong.
   */
  public final static byte[] getContent(String path) throws IOException
  {
    Object[] tmp = getFileTime(path);
    if(tmp == null)
      return null;
    else
      return (byte[])tmp[1];
  }


  /**
   * Get the Content for the path.<BR>
   * A cached entry is reused only while the file's last modified time is unchanged.
   * <BR>
   * @param path
   *        the path
   * @return   array of Object[]
   *          Object[0] last modified, Object[1] bytes, Object[2] if exists, eTag
   * @throws	 IOException if something wrong.
   */
  public final static Object[] getFileTime(String path) throws IOException
  {
    File file = new File(path);
    long lastModified = file.lastModified();
    Object[] tmp = null;

    boolean cache = path.endsWith(".jar") || path.endsWith(".class");

    if(cache)
    {
      tmp = pool.get(path);
      if(tmp != null)
      {
        if(((Long)tmp[0]).longValue() != lastModified)
          tmp = null;
      }
    }

    // Fail to get from the cache ?
    if(tmp == null)
    {
      byte[] data = FileTool.readFile(file);
      String eTag = null;

      if(path.endsWith(".jar"))
        eTag = calculETag(path, data);

      tmp = new Object[]{new Long(lastModified), data, eTag};

      if(cache)
        pool.put(path, tmp);
    }

    return tmp;
  }


  /**
   * Return ETag value for the path. The eTag could be null if the file is not
   * cached !<BR>
   *
   * @param path
   *        the path
   * @return The ETag value for the path or null if the file is not cached already
   */
  public final static String getETag(String path)
  {
    return ceta.get(path);
  }


  /**
   * Calculate the ETag value.<BR>
   */
  private final static String calculETag(String path, byte[] data)
  {
    CRC32 crc = new CRC32();
    crc.update(data);
    String eTag = String.valueOf(crc.getValue());
    ceta.put(path, eTag);
    return eTag;
  }
}
