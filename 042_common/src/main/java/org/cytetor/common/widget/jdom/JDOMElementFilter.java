/*
 * Matches a JDOM Element against filter text by searching for it as a substring of one configured
 * attribute's value.
 */
package org.cytetor.common.widget.jdom;

import org.cytetor.common.widget.JFilteredList;
import org.jdom.Element;

public class JDOMElementFilter implements JFilteredList.Filter<Element>
{
   private final String attr;

   public JDOMElementFilter(String attr)
   {
      this.attr = attr;
   }

   @Override
   public final boolean match(Element e, String s)
   {
      // A missing attribute reads as empty, so such elements match only empty text.
      final String attrVal = e.getAttributeValue(this.attr, "");
      return attrVal.indexOf(s) != -1;
   }
}
