/*
 * A Swing action that, when fired, shows the HTML documentation of its BeanDef through DocUtil,
 * titled with the bean's name and parented to JOptionPane's shared root frame.
 */
package org.cytetor.weaver.ui.tree.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.cytetor.weaver.module.beanapi.BeanDef;
import org.cytetor.weaver.prefs.Icons;
import org.cytetor.weaver.prefs.Labels;
import org.cytetor.weaver.util.DocUtil;

public class BeanDocumentationAction extends AbstractAction
{
	protected final BeanDef bdef;
	
	public BeanDocumentationAction(BeanDef bdef)
	{
		super(Labels.get("action.help"),  Icons.get("action.help"));
		this.bdef = bdef;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		DocUtil.showHTMLHelp(JOptionPane.getRootFrame(), this.bdef.name, this.bdef);
	}
}
