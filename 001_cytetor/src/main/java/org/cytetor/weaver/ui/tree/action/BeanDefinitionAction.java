/*
 * A Swing action whose label and icon come from preference lookups; when fired, it opens a
 * definition dialog for the BeanDef it was built with, parented to JOptionPane's shared root
 * frame.
 */
package org.cytetor.weaver.ui.tree.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.cytetor.weaver.module.beanapi.BeanDef;
import org.cytetor.weaver.prefs.Icons;
import org.cytetor.weaver.prefs.Labels;
import org.cytetor.weaver.ui.BeanDefinitionView;

public class BeanDefinitionAction extends AbstractAction
{
	protected final BeanDef bdef;
	
	public BeanDefinitionAction(BeanDef bdef)
	{
		super(Labels.get("action.definition"),  Icons.get("action.definition"));
		this.bdef = bdef;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		// A new view is built on every invocation, so each click opens its own dialog.
		final BeanDefinitionView dialog = new BeanDefinitionView(this.bdef);
		dialog.showDialog(JOptionPane.getRootFrame());
	}
}
