/*
 * Shows the configured users as an editable table whose rows are the user children of the
 * definition. Their name and pass attributes appear in the Name and Password columns, the same
 * attributes the simple authenticator reads at startup.
 */
package org.cytetor.bean.authenticator.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;

import org.cytetor.bean.authenticator.shared.ConstSimple;
import org.cytetor.common.editor.basic.AbstractEditor;
import org.cytetor.common.editor.jdom.JDOMElementTableBinding;
import org.cytetor.common.editor.jdom.JDOMElementTablePanel;
import org.cytetor.common.util.ListUtil;
import org.jdom.Element;

@SuppressWarnings("serial")
public class SimpleAuthenticatorEditor extends AbstractEditor
{
	// variables
	private static final JDOMElementTableBinding tableBinding =
		JDOMElementTableBinding.create(ConstSimple.USER, 
			ListUtil.asList(new String[] { ConstSimple.USER_NAME, ConstSimple.USER_PASS })
				, ListUtil.asList(new String[] { "Name", "Password" }));
	
	private JDOMElementTablePanel tablePane;
	
	
	/**
	 * Builds the users table bound to the given definition
	 * 
	 * @param element
	 */
	public final void initParameters(Element element)
	{
		tablePane = new JDOMElementTablePanel(element, tableBinding);
		// The 500 by 300 pixel preferred size gives the table a starting size. Placed in CENTER,
		// it then takes any extra space the container has.
		tablePane.setPreferredSize(new Dimension(500, 300));
		setDialogTitle("Users configuration");
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		add(this.tablePane, BorderLayout.CENTER);
	}
}
