/*
 * Contract for one schema editor tab: its ID, tab label and icon, Swing component, and
 * init/destroy hooks.
 */
package org.cytetor.weaver.ui.editor.schema.layer;

import javax.swing.Icon;
import javax.swing.JComponent;

public interface Layer {
	
	String getID();
	
	String getLabel();
	
	Icon getIcon();
	
	JComponent getComponent();
	
	void init();
	
	void destroy();

}
