/*
 * Holds one attachment's name, bytes and MIME type, all fixed at construction. When no type is
 * given, it is looked up from the file name through the default FileTypeMap, which all instances
 * share.
 */
package org.cytetor.bean.mail.server.imp;

import java.io.File;
import java.io.IOException;

import javax.activation.FileTypeMap;

import org.cytetor.common.util.FileTool;

public class Attachment {
  private final static FileTypeMap mimes = javax.activation.FileTypeMap.getDefaultFileTypeMap();
  private final String name;
  private final String type;
  private final byte[] content;

  public Attachment(final File fichier) throws IOException {
    // Reads the whole file into memory; the attachment name is the file's name without its
    // directory.
    this(fichier.getName(), FileTool.readFile(fichier));
  }

  public Attachment(final String nom, final byte[] content) {
    this(nom, content, Attachment.mimes.getContentType(nom));
  }

  public Attachment(final String nom, final byte[] content, final String mime) {
    this.name = nom;
    // Stores the caller's array itself, and getContent returns that same array, so later changes
    // to it show through.
    this.content = content;
    this.type = mime;
  }

  public final String getName() {
    return this.name;
  }

  public final String getContentType() {
    return this.type;
  }

  public final byte[] getContent() {
    return this.content;
  }

  public final static String getMimeType(final File fichier) {
    return Attachment.mimes.getContentType(fichier);
  }

  public final static String getMimeType(final String nom) {
    return Attachment.mimes.getContentType(nom);
  }
}
