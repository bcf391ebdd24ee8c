/*
 * Formats a duration in milliseconds as zero-padded hours, minutes and seconds, and hands spans
 * under one second to MinuteRenderer.
 */
package org.cytetor.common.console.renderer;

public class HourRenderer {
  /**
   * @return ${時間}h${分}m${秒}s
   */
  public static final String get(long milliSecond) {
    return get(new Long(milliSecond));
  }

  /**
   * @return ${時間}h${分}m${秒}s
   */
  public static final String get(Number milliSeconds) {
    long msec = milliSeconds.longValue();
    if (msec < 1000L) {
      return MinuteRenderer.get(milliSeconds);
    }

    // For 3723000 ms: 1 hour leaves 123000, 2 minutes leave 3000, and 3 seconds give "01h02m03s";
    // leftover milliseconds are dropped.
    int hour = (int)(msec / 3600000L); msec -= hour*3600000;
    int minu = (int)(msec /   60000L); msec -= minu*  60000;
    int seco = (int)(msec /    1000L); msec -= seco*   1000;

    StringBuilder builder = new StringBuilder();
    if (hour < 10) { builder.append('0'); } builder.append(hour); builder.append('h');
    if (minu < 10) { builder.append('0'); } builder.append(minu); builder.append('m');
    if (seco < 10) { builder.append('0'); } builder.append(seco); builder.append('s');
    return builder.toString();
  }
}
