/*
 * Tree node for a universe element that also records whether its dependencies form a cycle; it is
 * enabled only when its own enab attribute passes and some child is enabled.
 */
package org.cytetor.weaver.ui.tools.init;

import org.cytetor.common.util.Util;
import org.jdom.Element;

public class InitUniverseTreeNode extends InitTreeNode<Element> {

    private boolean cycle = false;

    public InitUniverseTreeNode(final Element elem) {
        super(elem);
    }

    public final boolean hasCycle() {
        return cycle;
    }

    public final void setCycle(final boolean cycle) {
        this.cycle = cycle;
    }

    public final boolean isEnabled() {
        Element elem = getUserObject();
        String enab = elem.getAttributeValue("enab", "yes");
        if (!Util.isOK(enab)) {
            return false;
        }
        return super.isEnabled();
    }
}
