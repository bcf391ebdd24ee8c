/*
 * Builds the editing panel for a request handler pointcut: initParameters makes sure the
 * parameters element has a uri child carrying name and bind attributes, then ties a text field and
 * a radio group to those attributes inside a form panel. The field and method hooks do nothing, so
 * initParameters is the only step that builds anything.
 */
package org.cytetor.bean.request.editor;

import java.awt.BorderLayout;
import java.util.List;

import org.cytetor.common.editor.jdom.JDOMAttributeField;
import org.cytetor.common.editor.jdom.JDOMRadioGroup;
import org.cytetor.common.editor.pointcut.AbstractPointcutEditor;
import org.cytetor.common.widget.JFormPanel;
import org.jdom.Attribute;
import org.jdom.Element;

public class RequestHandlerEditor extends AbstractPointcutEditor {

  // modes available to bind the request's uri
  private static final String[][] bindings = {
      { "exact", "Exact" },
      { "startwith", "Starts with" },
      { "endwith", "Ends with" },
      { "match", "Match" } };
  JDOMAttributeField name;
  JDOMRadioGroup     bind;
  JFormPanel         form;

  @Override
  public final void initFields(List<Element> refs) {
    /* Do nothing */
  }

  @Override
  public final void initMethods(List<Element> selected) {
    /* Do nothing */
  }

  @Override
  public final void initParameters(Element params) {
    Element uri = params.getChild("uri");
    // Missing parts are created in place with defaults of "(undefined)" for name and "exact" for
    // bind, so the widgets below never get a null attribute.
    if (uri == null) {
      uri = new Element("uri");
      params.addContent(uri);
    }
    Attribute attr_name = uri.getAttribute("name");
    if (attr_name == null) {
      attr_name = new Attribute("name", "(undefined)");
      uri.setAttribute(attr_name);
    }
    Attribute attr_bind = uri.getAttribute("bind");
    if (attr_bind == null) {
      attr_bind = new Attribute("bind", "exact");
      uri.setAttribute(attr_bind);
    }
    name = new JDOMAttributeField(attr_name);
    // The radio values are the first entries of bindings, the same bind strings that
    // RequestHandlerAdvice compares when it binds the uri.
    bind = new JDOMRadioGroup(bindings, "exact", false);
    bind.setAttribute(attr_bind);
    form = new JFormPanel();
    form.addField(name, "URI");
    form.addField(bind, "Bind");

    setDialogTitle("Request Handler");
    setLayout(new BorderLayout());
    add(form, BorderLayout.NORTH);
  }
}
