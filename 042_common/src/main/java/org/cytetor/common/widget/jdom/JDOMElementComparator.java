package org.cytetor.common.widget.jdom;

import java.util.Comparator;

import org.jdom.Element;

/**
 * Compares Elements by the values of one or more attributes, in the order
 * given. Elements with equal values for all attributes compare as equal.
 */
public class JDOMElementComparator implements Comparator<Element>
{
   private final String[] attrs;

   public JDOMElementComparator(String... attrs)
   {
      this.attrs = attrs;
   }

   @Override
   public final int compare(Element e1, Element e2)
   {
      // Null elements sort before any non-null element.
      if(e1 == null && e2 == null)
         return 0;

      if(e1 == null)
         return -1;

      if(e2 == null)
         return 1;

      int diff = 0;
      for(String attr : this.attrs)
      {
         // A missing attribute compares as the empty string, so an element lacking it sorts before
         // one with a non-empty value.
         diff = e1.getAttributeValue(attr, "").compareTo(e2.getAttributeValue(attr, ""));
         if(diff != 0)
            return diff;
      }

      return 0;
   }

}
