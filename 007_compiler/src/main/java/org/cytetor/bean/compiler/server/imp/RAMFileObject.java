/*
 * Holds one class file's bytes in memory. The compiler writes them through openOutputStream, and
 * RAMClassLoader reads them with getBytes.
 */
package org.cytetor.bean.compiler.server.imp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;

import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;

public class RAMFileObject extends SimpleJavaFileObject {
  
  /**
   * Null until openOutputStream is called, so getBytes and openInputStream throw
   * NullPointerException before that.
   */
  private ByteArrayOutputStream baos;
  
  RAMFileObject(String cname, JavaFileObject.Kind kind) {
	  super(toURI(cname), kind);
  }
  
  public final byte[] getBytes() {
    return baos.toByteArray();
  }
  
  @Override
  public final CharSequence getCharContent(boolean b) 
  throws UnsupportedOperationException {
    // The content is bytecode, not characters.
    throw new UnsupportedOperationException();
  }
  
  @Override
  public final InputStream openInputStream() {
    return new ByteArrayInputStream(baos.toByteArray());
  }
  
  @Override
  public final OutputStream openOutputStream() {
    // Each call starts a fresh buffer and discards any earlier bytes.
    baos = new ByteArrayOutputStream();
    return baos;
  }
  
  private static final URI toURI(final String cname) {
    try {
      // Uses the class name, such as a.b.C, as a relative URI. A syntax error is rethrown
      // unchecked.
      return new URI(cname);
    }catch (URISyntaxException urise) {
      // should not happen
      throw new RuntimeException(urise);
    }
  }
}
