/*
 * Tree node over an XML element with a cycle flag, which is false until setCycle changes it.
 */
package org.cytetor.weaver.ui.tools.init;

import org.jdom.Element;

@SuppressWarnings("serial")
public class InitCycleTreeNode extends InitTreeNode<Element> {
	private boolean cycl = false;
	
	public InitCycleTreeNode(Element data) {
		super(data);
	}
	
	public final boolean isCycle() {
		return cycl;
	}

	public final void setCycle(boolean cycl) {
		this.cycl = cycl;
	}
	
}
