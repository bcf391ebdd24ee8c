package org.cytetor.bean.global.server.imp;

/**
 * A GlobalVar stores a meta object. This object contains a value (serializable String)
 * and an attribute 'inherit' indicating that this value can be inherited.
 *
 */
public final class GlobalVar {
  // member
  private final String value;
  /**
   * Immutable. Changing a variable means replacing its GlobalVar, which lets cloned maps share
   * instances.
   */
  private final boolean inherit;
  // Constructor
  public GlobalVar(String value, boolean inherit) {
    // The value may be null; getters then return null just as for a missing key.
    this.value = value;
    this.inherit = inherit;
  }
  // Call
  public final String getValue() {return value;}
  public final boolean isInherit() {return inherit;}
}
