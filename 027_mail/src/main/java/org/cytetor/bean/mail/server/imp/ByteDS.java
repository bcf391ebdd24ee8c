/*
 * Each getInputStream call opens a fresh stream over the same array, so a DataHandler can read the
 * content more than once. Writing always fails, and the name is fixed.
 */
package org.cytetor.bean.mail.server.imp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

/**
 * Read-only DataSource backed by an in-memory byte array.
 */
public final class ByteDS implements DataSource {
  private byte[] _data;
  private String _mime;

  public ByteDS(final byte[] data, final String mime) {
    this._data = data;
    this._mime = mime;
  }
	
	public final InputStream getInputStream() throws IOException {
		// A null array is accepted by the constructor and fails only here, when the content is
		// first read.
		if (this._data==null) throw new IOException("no data");
		return (new ByteArrayInputStream(this._data));
	}
	
	public final OutputStream getOutputStream()throws IOException {
		throw new IOException("cannot do this");
	}
	
	public final String getContentType() {
		return this._mime;
	}
	
	/**
	 * Callers that need a real file name set it on the body part instead, as MailSMTPBean does.
	 */
	public final String getName() {
		return "dummy";
	}
}
