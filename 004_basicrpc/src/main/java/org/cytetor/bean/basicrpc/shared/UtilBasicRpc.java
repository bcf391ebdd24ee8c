/*
 * Decides whether a class is one of a fixed set of types allowed as RPC parameters.
 */
package org.cytetor.bean.basicrpc.shared;

import java.math.BigDecimal;
import java.util.Date;

public class UtilBasicRpc {
  /**
   * Matched by identity, so subclasses such as java.sql.Timestamp and nested arrays such as
   * Object[][] fail, and char and byte are absent.
   */
  private static final Class<?>[] classes = new Class<?>[]{
    Object[].class, Object.class,
    String[].class, String.class,
    Date[].class, Date.class,
    BigDecimal[].class, BigDecimal.class,
    Boolean[].class, Boolean.class, boolean[].class, boolean.class,
    Integer[].class, Short[].class, Long[].class, Float[].class, Double[].class,
    Integer.class, Short.class, Long.class, Float.class, Double.class,
    int[].class, short[].class, long[].class, float[].class, double[].class,
    int.class, short.class, long.class, float.class, double.class
  }; 
  public static final boolean isValidType(Class<?> type) {
    for (Class<?> c : classes)
      if (type == c)
        return true;
    return false;
  }
}
