/*
 * Swaps pictures inside an OpenDocument package held in memory. replace unpacks the archive into a
 * map of entry names to bytes with readJAR, then parses content.xml. For each draw:frame whose
 * draw:name is a key in the image map, it points the frame's draw:image at a new Pictures entry
 * and stores the replacement bytes there. It then writes content.xml back and repacks the whole
 * map with writeJAR. read is the shared helper that drains one stream into a byte array.
 */
package org.cytetor.bean.ooo.server.imp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.zip.CRC32;
import java.util.zip.ZipOutputStream;

import org.cytetor.common.util.JDOMUtil;
import org.cytetor.framework.context.Log;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

public class OOImageReplacer {

  public static final Namespace NS_DRAW = Namespace.getNamespace("draw", "urn:oasis:names:tc:opendocument:xmlns:drawing:1.0");
  public static final Namespace NS_XLINK = Namespace.getNamespace("xlink", "http://www.w3.org/1999/xlink");
  
  // tags
  public static final String FRAME   = "frame";
  public static final String FRAME_NAME  = "name";
  public static final String IMAGE   = "image";
  public static final String IMAGE_HREF      = "href";

  public static final String PICTURES_LOCATION = "Pictures";
  
  public static final byte[] replace(final byte[] contentBytes, final Map<String,byte[]> imageMap) throws Exception {
    ByteArrayInputStream bais = new ByteArrayInputStream(contentBytes);
    Map<String,byte[]> map = readJAR(bais);
    try {
      bais.close();
    } catch (Exception ignored) {}
    byte[] b = map.get("content.xml");
    // A package without content.xml has nothing to rewrite, so the original bytes come back
    // unchanged.
    if ( b == null ) {
      return contentBytes;
    }
    bais = new ByteArrayInputStream(b);
    Document doc = JDOMUtil.read(bais);
    try {
      bais.close();
    } catch (Exception ignored) {}
    List<Element> frameElements = (List<Element>) (List) JDOMUtil.query(doc, "//"+NS_DRAW.getPrefix()+":"+FRAME);
    for ( Element frameElement : frameElements ) {
        String name = frameElement.getAttributeValue(FRAME_NAME,NS_DRAW);
      if ( name == null ) {
        continue;
      }
        Log.finest("Found image: "+name);
      // A frame is skipped when its name is absent from the map or is mapped to null.
      if ( imageMap.containsKey(name) == false ) {
          continue;
      }
      byte[] rbyb = imageMap.get(name);
      if ( rbyb == null ) {
          continue;
      }
      // For example, a frame named "logo" is pointed at "Pictures/logo". The same path then
      // becomes the package entry, so the reference and the entry match.
      String pname = PICTURES_LOCATION+"/"+name;
      // The matched frame must hold a draw:image child, because the result of getChild is used
      // without a check.
      frameElement.getChild(IMAGE,NS_DRAW).setAttribute(IMAGE_HREF,pname,NS_XLINK);
        Log.finest("... replacing image with: "+pname);
      // An existing entry with the same path is overwritten by the replacement picture.
      map.put(pname,rbyb);
    }
    if ( map.isEmpty() ) {
        return contentBytes;
    }
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    JDOMUtil.xmlout.output(doc, baos);
    try {
      baos.close();
    } catch (Exception ignored) {}
    // The serialized document replaces the parsed content.xml before the archive is rebuilt.
    map.put("content.xml",baos.toByteArray());
    ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
    writeJAR(map,baos2);
    try {
      baos2.close();
    } catch (Exception ignored) {}
    return baos2.toByteArray();
  }

  public static final byte[] read(final InputStream input) throws Exception {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    byte[] b = new byte[4096];
    // The loop copies the stream in chunks of up to 4096 bytes until read returns -1. The input
    // stream is left open.
    for ( int bytesRead ; (bytesRead = input.read(b)) != -1 ; ) {
      os.write(b, 0, bytesRead);
    }
    os.close();
    return os.toByteArray();
  }

  public static final Map<String,byte[]> readJAR(final InputStream input) throws Exception {
    Map<String,byte[]> map = new HashMap<String,byte[]>();
    JarInputStream in = new JarInputStream(input);
    // JarInputStream reports -1 at the end of the current entry, so read(in) collects exactly one
    // entry's data.
    for ( JarEntry e ; (e = in.getNextJarEntry()) != null ; ) {
      String entryName = e.getName();
      if ( e.isDirectory() ) {
        // Directories are kept with a null value, so writeJAR writes them again as entries with no
        // data.
        map.put(entryName,null);
        continue;
      }
      byte[] b = read(in);
      map.put(entryName,b);
    }
    in.close();
    return map;
  }

  /**
   * A "mimetype" entry is written first and uncompressed; the other entries follow in the map's
   * iteration order, and a null value gives an entry with no data.
   */
  public static final void writeJAR(final Map<String,byte[]> jarMap, final OutputStream output) throws Exception {
    ZipOutputStream out = new ZipOutputStream(output);
    byte[] mimetype = jarMap.get("mimetype");
    if ( mimetype != null ) {
      JarEntry m = new JarEntry("mimetype");
      // A STORED entry needs its size and CRC set before putNextEntry. That is why the checksum is
      // computed from the full content first.
      m.setMethod(JarEntry.STORED);
      m.setSize(mimetype.length);
      CRC32 crc = new CRC32();
      crc.update(mimetype);
      m.setCrc(crc.getValue());
      out.putNextEntry(m);
      out.write(mimetype);
      out.closeEntry();
    }
    for ( Map.Entry<String,byte[]> entry : jarMap.entrySet() ) {
      String entryName = entry.getKey();
      byte[] entryBinary = entry.getValue();
      // This skips the mimetype entry already written above, because a second entry with that name
      // would be a duplicate in the archive.
      if ( mimetype != null && entryName.equals("mimetype") ) {
        continue;
      }
      JarEntry e = new JarEntry(entryName);
      out.putNextEntry(e);
      if ( entryBinary != null ) {
        out.write(entryBinary);
      }
      out.closeEntry();
    }
    // finish completes the archive but leaves the caller's output stream open.
    out.finish();
  }
}
