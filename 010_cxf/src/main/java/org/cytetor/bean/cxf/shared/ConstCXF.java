/*
 * Names the XML element and attribute that hold a service name.
 */
package org.cytetor.bean.cxf.shared;

public interface ConstCXF
{
  public static final String SERV = "service";
  public static final String SERV_NAME = "name";
}
