package org.cytetor.bean.exec.server.imp;

import java.util.Map;

/**
 * This is the static utility class
 */
public class ExecUtil {
  // default delimiter
  public static final char quoteChar = '\"';

  /**
   * Very simple toString(): command line representation
   * (args separated by space, args containing a space quoted with <code>\"</code>)
   */
  public final static String toString(String[] args) {
    return toString(args, quoteChar);
  }

  /**
   * Same as toString(String[]) with a given quote character
   */
  public final static String toString(String[] args, char keyChar) {
    if (args == null) {
      return null;
    }
    // The command done
    StringBuilder s = new StringBuilder();
    boolean first = true;
    for (String arg : args) {
      if (first) {
        first = false;
      } else {
        s.append(' ');
      }

      boolean isQuotable = arg != null && arg.indexOf(' ') != -1 ;
      if (isQuotable ) {
        // use \"
        s.append(keyChar);
      }

      s.append(arg);

      if (isQuotable ) {
        // use \"
        s.append(keyChar);
      }
    }
    return s.toString();
  }

  /**
   * Merge some properties into the environment map,
   * expanding ${...} with the values already in it.
   * Ex: <pre>
   *    Map<String, String> env = java.lang.System.getenv();
   *    System.out.println(env);
   *    Map<String, String> nenv = new HashMap<String, String>();
   *    Map<String, String> fenv = new java.util.TreeMap<String, String>(env);
   *    ExecUtil.merge(fenv, nenv);
   *    System.out.println(fenv);
   * </pre>
   */
  public final static void merge(Map<String, String> env, Map<String, String> xtensions) {
    if (env == null || xtensions == null) {
      return;
    }

    for (Map.Entry<String, String> entry : xtensions.entrySet()) {
      String ename = entry.getKey();
      String evalue = entry.getValue();
      if (evalue == null) {
        evalue = "";
      }

      while ( true) {
        // Java: ${...} expand
        int beginIndex = evalue.indexOf("${");
        if (beginIndex != -1) {

          int endIndex = evalue.indexOf("}", beginIndex);
          if (endIndex != -1) {

            String vname = evalue.substring(beginIndex + 2, endIndex);
            String vvalue = env.get(vname);

            if (vvalue == null) {
              vvalue = "";
            }

            StringBuilder sb = new StringBuilder(evalue.substring(0, beginIndex));
            sb.append(vvalue);
            sb.append(evalue.substring(endIndex + 1));

            evalue = sb.toString();
            continue;
          }
        }
        break;
      }
      env.put(ename, evalue);
    }
  }

}
