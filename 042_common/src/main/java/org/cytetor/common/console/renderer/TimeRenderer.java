/*
 * Formats an epoch-millisecond timestamp as a time of day when it falls on today's day of the
 * year, and otherwise as month, day, hour and minute.
 */
package org.cytetor.common.console.renderer;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeRenderer {
  private static final SimpleDateFormat TIMF =
    new SimpleDateFormat("HH:mm:ss");
  private static final SimpleDateFormat DAYF =
    new SimpleDateFormat("MMM-dd HH:mm");

  /**
   * @return in the same day -> HH:mm:ss
   * @return in other day    -> MMM-dd HH:mm
   */
  public static final String get(Number reference) {
    if (reference == null) {
      // A null reference gives the string "null".
      return String.valueOf(reference);
    }
    Calendar today  = Calendar.getInstance();
    Calendar result = Calendar.getInstance();
    result.setTimeInMillis(reference.longValue());

    // other-day
    if (result.get(Calendar.DAY_OF_YEAR) !=
        today.get(Calendar.DAY_OF_YEAR)) {
      // DateFormat.format accepts a Number as milliseconds.
      return DAYF.format(reference);
    }
    // same-day
    return TIMF.format(reference);
  }
}
