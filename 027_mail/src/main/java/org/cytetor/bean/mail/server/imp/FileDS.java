/*
 * A FileDataSource whose content type is the given MIME string, or application/octet-stream when
 * that string is null.
 */
package org.cytetor.bean.mail.server.imp;

import java.io.File;

import javax.activation.FileDataSource;

public final class FileDS extends FileDataSource {
  private String mime;

  public FileDS(final File file, final String mime) {
    super(file);
    this.mime = mime;
  }

  public final String getContentType() {
    if(this.mime == null) {
      return "application/octet-stream";
    }

    return this.mime;
  }
}
