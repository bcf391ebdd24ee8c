/*
 * Shows bean documentation as HTML in a 640x480 dialog; the BeanDef overload renders the
 * definition and passes the HTML to the String overload, which builds the pane and opens it.
 */
package org.cytetor.weaver.util;

import java.awt.Component;
import java.awt.Dimension;

import org.cytetor.common.beandoc.BeanDocumentation;
import org.cytetor.common.widget.JHTMLPane;
import org.cytetor.weaver.module.beanapi.BeanDef;
import org.cytetor.weaver.prefs.Labels;
import org.cytetor.weaver.ui.tools.logging.LogUtil;

public class DocUtil
{
	public static final void showHTMLHelp(Component parent, String name, BeanDef bdef)
	{
		String content;
		try
		{
			content = BeanDocumentation.asHtml(bdef.getDefinition());
		}
		catch(Exception ex)
		{
			// A rendering failure still opens the dialog, showing the stack trace as preformatted
			// text.
			content = "<pre>" + LogUtil.getStack(ex) + "</pre>";
		}
		showHTMLHelp(parent, name, content);
	}

	public static final void showHTMLHelp(Component parent, String name, String html)
	{
		final JHTMLPane helpPane = new JHTMLPane();
		helpPane.setPreferredSize(new Dimension(640, 480));
		helpPane.setText(html);
		// Setting the caret to 0 keeps the view at the top of the text.
		helpPane.setCaretPosition(0);
		helpPane.showDialog(parent, Labels.get("title.beanhelp")+": "+name);
	}
}
