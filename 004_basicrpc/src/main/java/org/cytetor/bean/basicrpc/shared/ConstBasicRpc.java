/*
 * Names the configuration element and attribute that hold the security switch.
 */
package org.cytetor.bean.basicrpc.shared;

public interface ConstBasicRpc {
  public static final String SECU = "security";
  public static final String SECU_ENAB = "enabled";
}
