/*
 * Orders JDOM elements by numeric run level ("rlvl", falling back to Const.S_DEF_RUN_LEVEL), then
 * by case-insensitive "name", then by "labl", and finally by hash code. A null element sorts
 * before any non-null one.
 */
package org.cytetor.weaver.ui.module;

import java.util.Comparator;

import org.cytetor.common.consts.Const;
import org.jdom.Element;

public class ModuleElementComparator implements Comparator<Element> {
  /**
   * Compare specified elements by using rlvl, name, labl attributes, then hash code.
   * @param e1
   * @param e2
   * @return int
   */
  @Override
  public int compare(Element e1, Element e2) {
    if (e1 == null && e2 == null) {
      return 0;
    }
    else if (e1 == null) {
      return -1;
    }
    else if (e2 == null) {
      return 1;
    }

    int compareValue;
    compareValue = 0;
    String r1 = e1.getAttributeValue("rlvl", Const.S_DEF_RUN_LEVEL);
    String r2 = e2.getAttributeValue("rlvl", Const.S_DEF_RUN_LEVEL);
    try {
      // Example: "3" versus "10" compares as -1 because the values are numeric. If either value is
      // not an integer, the exception is swallowed and the comparison falls through to the name.
      compareValue = Integer.valueOf(r1).compareTo(Integer.valueOf(r2));
    }
    catch (Exception e) {
    }
    if (compareValue != 0) {
      return compareValue;
    }

    compareValue = e1.getAttributeValue("name", "").compareToIgnoreCase(e2.getAttributeValue("name", ""));
    if (compareValue != 0) {
      return compareValue;
    }

    compareValue = e1.getAttributeValue("labl", "").compareToIgnoreCase(e2.getAttributeValue("labl", ""));
    if (compareValue != 0) {
      return compareValue;
    }

    // The last tie-breaker gives distinct elements with identical attributes a nonzero result
    // whenever their hash codes differ.
    return e2.hashCode() - e1.hashCode();
  }
}
