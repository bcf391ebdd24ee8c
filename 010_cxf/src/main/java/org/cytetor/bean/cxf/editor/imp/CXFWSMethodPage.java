/*
 * Builds an editor page with one form field for the service name. The field edits the name
 * attribute of the service element that JDOMUtil finds from the binding element.
 * CXFWSBean.createAdvice reads that same attribute as the published operation name.
 */
package org.cytetor.bean.cxf.editor.imp;

import static org.cytetor.bean.cxf.shared.ConstCXF.SERV;
import static org.cytetor.bean.cxf.shared.ConstCXF.SERV_NAME;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;

import org.cytetor.common.editor.IEditorContext;
import org.cytetor.common.editor.jdom.JDOMAttributeField;
import org.cytetor.common.editor.page.Page;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.widget.JFormPanel;
import org.jdom.Attribute;
import org.jdom.Element;

public class CXFWSMethodPage extends Page
{
  protected JDOMAttributeField servField;
  protected JFormPanel         form;

  public final void init (IEditorContext context, Element ebind)
  {
    Element epara = JDOMUtil.getElement(ebind, SERV);

    Attribute aserv = JDOMUtil.getAttribute(epara, SERV_NAME);

    this.servField = new JDOMAttributeField(aserv);

    this.form  = new JFormPanel();
    
    this.form.addField(this.servField, "Service name");
    
    // The form sits in the north region of a BorderLayout, so it keeps its preferred height
    // instead of stretching, with a five-pixel empty margin all round.
    setLayout(new BorderLayout());
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    add(this.form, BorderLayout.NORTH);
  }
}
