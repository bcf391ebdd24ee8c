/*
 * Orders sibling nodes of the initialization tree. Two Element nodes compare first by integer run
 * level from rlvl (defaulting to Const.S_DEF_RUN_LEVEL), e.g. 2 against 5 gives -3 so the first
 * sorts earlier. Pairs of pointcuts then compare by Topology.getPriority of their names, and all
 * Element pairs finally by the combined name and label as strings. Other user objects use
 * identity, then nulls first, then Comparable, then equals.
 */
package org.cytetor.weaver.ui.tools.init;

import java.util.Comparator;

import javax.swing.tree.DefaultMutableTreeNode;

import org.cytetor.common.consts.Const;
import org.cytetor.common.util.Topology;
import org.cytetor.common.util.Util;
import org.jdom.Element;

public class InitTreeNodeComparator implements Comparator<DefaultMutableTreeNode> {

    public final int compare(
            final DefaultMutableTreeNode n1,
            final DefaultMutableTreeNode n2) {

        Object objFirst = n1.getUserObject();
        Object objSecond = n2.getUserObject();

        if (objFirst instanceof Element && objSecond instanceof Element) {
            Element node1 = (Element) objFirst;
            Element node2 = (Element) objSecond;

            String rlvl1 = node1.getAttributeValue("rlvl", Const.S_DEF_RUN_LEVEL);
            String rlvl2 = node2.getAttributeValue("rlvl", Const.S_DEF_RUN_LEVEL);

            // If either run level is not an integer, this step is skipped and names decide.
            try {
                int irlvl1 = Integer.parseInt(rlvl1);
                int irlvl2 = Integer.parseInt(rlvl2);
                int diff = irlvl1 - irlvl2;
                if (diff != 0) {
                    return diff;
                }
            } catch (Exception ex) {
                // non-numeric run level: compare by name below
            }

            String key1 = node1.getAttributeValue("name", "");
            String name1 = Util.oneString(key1, node1.getAttributeValue("labl", ""));

            String key2 = node2.getAttributeValue("name", "");
            String name2 = Util.oneString(key2, node2.getAttributeValue("labl", ""));

            if (node1.getName().equals("pointcut")
                    && node2.getName().equals("pointcut")) {
                int diff = Topology.getPriority(key1) - Topology.getPriority(key2);
                if (diff != 0) {
                    return diff;
                }
            }
            return name1.compareTo(name2);
        }

        if (objFirst == objSecond) {
            return 0;
        } else if (objFirst == null) {
            return -1;
        } else if (objSecond == null) {
            return 1;
        }

        if (objFirst instanceof Comparable) {
            return ((Comparable) objFirst).compareTo(objSecond);
        }

        // Unequal objects that are not Comparable always answer 1 in both directions.
        return objFirst.equals(objSecond) ? 0 : 1;

    }
}
