/*
 * Shared names for the ODT extension and its content entry. It also holds the element and
 * attribute names the editors look up in a spec: converter host and port, and the report's
 * template, publish flag and image table columns.
 */
package org.cytetor.bean.ooo.shared;

public interface ConstOOO {
	
  public static final String ODT_EXTENSION   = "odt";
  public static final String ODT_CONTENT_ENTRY   = "content.xml";

  public static final String CONV  = "converter";
  public static final String CONV_HOST  = "host";
  public static final String CONV_PORT  = "port";

  public static final String REPO  = "report";
  public static final String REPO_TMPL  = "template";
  public static final String REPO_PUBL  = "publish";
  public static final String REPO_IMAG  = "images";
  public static final String REPO_IMAG_NAME  = "name";
  public static final String REPO_IMAG_VALU  = "valu";
  
}
