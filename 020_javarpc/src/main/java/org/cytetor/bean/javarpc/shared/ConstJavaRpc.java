package org.cytetor.bean.javarpc.shared;

/**
 * Configuration constants for the JavaRPC.<BR>
 *
 *
 */

public interface ConstJavaRpc
{
  /**
   * Element : Security
   */
  public final static String SECU = "security";

  /**
   * Attribute of the Security element : Enabled.<BR>
   */
  public final static String SECU_ENAB = "enabled";
}
