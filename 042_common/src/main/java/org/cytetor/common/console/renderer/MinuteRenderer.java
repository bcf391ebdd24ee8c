/*
 * Formats milliseconds as zero-padded minutes and seconds followed by three millisecond digits,
 * with no hour field.
 */
package org.cytetor.common.console.renderer;

public class MinuteRenderer {
  /**
   * @return  ${分}m${秒}s+${ミリ秒}
   */
  public static final String get(int milliSecond) {
    return get(new Integer(milliSecond));
  }

  /**
   * @return  ${分}m${秒}s+${ミリ秒}
   */
  public static final String get(long milliSecond) {
    return get(new Long(milliSecond));
  }

  /**
   * @return  ${分}m${秒}s+${ミリ秒}
   */
  public static final String get(Number milliSeconds) {
    long msec = milliSeconds.longValue();
    // For 61005 ms: 1 minute leaves 1005 and 1 second leaves 5, giving "01m01s005". Minutes are
    // not capped, so 3600000 gives "60m00s000".
    int minu = (int)(msec /   60000L); msec -= minu*  60000;
    int seco = (int)(msec /    1000L); msec -= seco*   1000;
    int mlse = (int)(msec)           ;
    StringBuffer buff = new StringBuffer();
    if (minu < 10) { buff.append('0'); } buff.append(minu); buff.append('m');
    if (seco < 10) { buff.append('0'); } buff.append(seco); buff.append('s');
    // Pads to three digits, so 5 becomes "005" and 42 becomes "042".
    if (mlse < 100) { buff.append('0'); }
    if (mlse <  10) { buff.append('0'); }
    buff.append(mlse);
    return buff.toString();
  }
}
