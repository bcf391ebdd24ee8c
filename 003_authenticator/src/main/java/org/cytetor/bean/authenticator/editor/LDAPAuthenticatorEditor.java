/*
 * Builds a Swing form for editing the LDAP authenticator's configuration. Three fields are bound
 * to the serverurl, basedn and user attributes of the ldap child. A table holds the context
 * children, whose type and value pairs the authenticator adds to its JNDI environment.
 */
package org.cytetor.bean.authenticator.editor;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;

import org.cytetor.bean.authenticator.shared.ConstLDAP;
import org.cytetor.common.editor.IEditorContext;
import org.cytetor.common.editor.basic.AbstractEditor;
import org.cytetor.common.editor.jdom.JDOMAttributeField;
import org.cytetor.common.editor.jdom.JDOMElementTableBinding;
import org.cytetor.common.editor.jdom.JDOMElementTablePanel;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.util.ListUtil;
import org.cytetor.common.widget.JFormPanel;
import org.jdom.Attribute;
import org.jdom.Element;

@SuppressWarnings("serial")
public class LDAPAuthenticatorEditor extends AbstractEditor<IEditorContext>
{
	// variables
	private static final JDOMElementTableBinding tableBinding =
		JDOMElementTableBinding.create(ConstLDAP.CONTEXT, 
			ListUtil.asList(new String[] { ConstLDAP.TYPE, ConstLDAP.VALUE }),
			ListUtil.asList(new String[] { "Type", "Value" }));
	
	private JDOMAttributeField baseField;
	private JDOMAttributeField providerField;
	private JDOMAttributeField loginField;
	private JFormPanel form;
	
	private JDOMElementTablePanel paramsPane;
	
	/**
	 * Builds the editor form bound to the given definition
	 * 
	 * @param element definition representation
	 */
	public final void initParameters(Element element)
	{
		// The attributes are looked up on the ldap child, the same element postCreate later reads
		// them from.
		Element ldapEl = JDOMUtil.getElement(element, ConstLDAP.LDAP);
			
		Attribute baseAtr  = JDOMUtil.getAttribute(ldapEl, ConstLDAP.BASE_DN);
		Attribute serverAtr = JDOMUtil.getAttribute(ldapEl, ConstLDAP.SERVER_URL);
		Attribute loginAtr = JDOMUtil.getAttribute(ldapEl, ConstLDAP.LDAP_LOGIN);
		
		baseField = new JDOMAttributeField(baseAtr);
		providerField = new JDOMAttributeField(serverAtr);
		loginField =  new JDOMAttributeField(loginAtr);
		
		// The table is bound to the outer element, not the ldap child, because postCreate reads
		// context entries as direct children of it.
		paramsPane = new JDOMElementTablePanel(element, tableBinding);
		
		form = new JFormPanel();
		form.addField(providerField, "LDAP server URL");
		form.addField(baseField, "Base DN");
		// When checking, each '?' here is replaced by the escaped user name and the base DN is
		// appended. For example, uid=? with user alice and base dc=example,dc=org gives
		// uid=alice,dc=example,dc=org.
		form.addField(loginField, "LDAP user Attribute");
		form.addField(paramsPane, "Parameters");
		
		setDialogTitle("LDAP authentication informations");
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// In NORTH the form keeps its preferred height and only stretches in width.
		add(this.form, BorderLayout.NORTH);
	}	
}
