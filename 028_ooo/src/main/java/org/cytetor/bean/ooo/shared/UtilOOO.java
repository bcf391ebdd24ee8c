/*
 * Static helpers for loading resources and image bytes. getResource opens a path with
 * getResourceAsStream, drains it with read and then closes it. emptyImage builds a tiny PNG once
 * and returns the same cached array on later calls.
 */
package org.cytetor.bean.ooo.shared;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.cytetor.framework.context.Log;

public class UtilOOO {

  /**
   * This is filled by the first emptyImage call and shared by every later caller.
   */
  private static byte[] emptyCache = null;

  public static final byte[] emptyImage() {
    if ( emptyCache != null ) {
      return emptyCache;
    }
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // The image is a 1×1 ARGB image whose pixel is left at its initial value, encoded as PNG.
    BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
    try {
      // If encoding fails, the trace is printed and whatever bytes were written, possibly none,
      // are still cached.
      ImageIO.write(img, "png", baos);
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      baos.close();
    } catch (Exception ignored) {}
    emptyCache = baos.toByteArray();
    return emptyCache;
  }
  
  public static final byte[] getResource(final String location) throws IOException {
    InputStream input = getResourceAsStream(location);
    if ( input == null ) {
      // A null result means the path is neither an existing file nor a classloader resource.
      return null;
    }
    byte[] b = read(input);
    input.close();
    return b;
  }

  public static final InputStream getResourceAsStream(final String location) throws IOException {
    InputStream ret = null;
    File localfile = new File(location);
    // A file on disk wins over a classpath resource with the same path. The context classloader is
    // tried only when no file exists there.
    if ( localfile.exists() ) {
       Log.info("Load resource("+location+") from disk...");
       ret = new FileInputStream(localfile);
    }
    else {
       Log.info("Load resource("+location+") from classloader...");
       ret = Thread.currentThread().getContextClassLoader().getResourceAsStream(location);
    }
    return ret;
}

  public static final byte[] read(final InputStream input) throws IOException {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    byte[] b = new byte[4096];
    // The input is copied in chunks of up to 4096 bytes until read returns -1. Closing the input
    // is left to the caller, as getResource does.
    for ( int bytesRead ; (bytesRead = input.read(b)) != -1 ; ) {
      os.write(b, 0, bytesRead);
    }
    os.close();
    return os.toByteArray();
  }
}
