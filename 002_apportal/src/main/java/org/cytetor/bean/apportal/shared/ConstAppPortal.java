/*
 * String keys for application and entry attributes, plus messages for an undefined application
 * name or title. APPL_NAME and ENTY_NAME share the value name.
 */
package org.cytetor.bean.apportal.shared;

public interface ConstAppPortal {
  public static final String APPL = "appl";
  public static final String APPL_NAME = "name";
  public static final String APPL_TITLE = "title";
  public static final String ENTY = "entry";
  public static final String ENTY_NAME = "name";

  public static final String UAN = "Undefined application name";
  public static final String UAT = "Undefined application title";
}
