/*
 * Builds an editor page whose only field, labelled "Service name", is bound to the name attribute
 * of the service child element of the JDOM element passed to init.
 */
package org.cytetor.common.bean.rpc.editor.imp;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;

import org.cytetor.common.bean.rpc.shared.ConstRpc;
import org.cytetor.common.editor.IEditorContext;
import org.cytetor.common.editor.jdom.JDOMAttributeField;
import org.cytetor.common.editor.page.Page;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.widget.JFormPanel;
import org.jdom.Attribute;
import org.jdom.Element;

public class RpcServiceMethodPage extends Page {

	protected JDOMAttributeField servField;
	protected JFormPanel form;

	@Override
	public final void init(IEditorContext mw, Element jdom) {
		Element jhdm = JDOMUtil.getElement(jdom, ConstRpc.SERV);
		Attribute jsrv = JDOMUtil.getAttribute(jhdm, ConstRpc.SERV_NAME);
		servField = new JDOMAttributeField(jsrv);
		form = new JFormPanel();
		form.addField(servField, "Service name");
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// BorderLayout.NORTH keeps the form at its preferred height instead of stretching it over
		// the whole page.
		add(form, BorderLayout.NORTH);
	}

}
