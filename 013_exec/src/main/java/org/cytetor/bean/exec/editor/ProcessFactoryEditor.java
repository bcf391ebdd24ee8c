package org.cytetor.bean.exec.editor;

import java.awt.BorderLayout;

import org.cytetor.common.editor.basic.AbstractEditor;
import org.cytetor.common.editor.jdom.JDOMAttributeField;
import org.cytetor.common.editor.jdom.JDOMElementTableBinding;
import org.cytetor.common.editor.jdom.JDOMElementTablePanel;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.util.ListUtil;
import org.cytetor.common.widget.JFormPanel;
import org.jdom.Attribute;
import org.jdom.Element;

public final class ProcessFactoryEditor extends AbstractEditor
{
  // -------------------------------------------------------------------
  // Simple Binding of the entire Document XMLCommand as seen by the server
  //In that case the bidirectionnal Binding is setup on the "exec" Element
  // -------------------------------------------------------------------
  // The table model (read/update of the XML document that represents the command as seen
  // by the server
  private static final JDOMElementTableBinding tableBinding=JDOMElementTableBinding.create
      ("row",ListUtil.asList("name","valu"),ListUtil.asList("Name","Value"));
  // ------------------------------
  // controls of the editor
  // -----------------------------
  // FIELDS
  // the command attribute field (binding)
  // on the "command" attribute of the "exec" Element
  private JDOMAttributeField  cmdlField;
  // the environment parameters can be viewed as a simple TableModel
  // the set of "row" Element of the "exec" element
  private JDOMElementTablePanel paraTable;
  // the common (non tabbed) form panel for the editor
  private JFormPanel form;


  public final void initParameters(final Element param)
  {
   Element eexec=JDOMUtil.getElement(param ,"exec");
  // binding on the command attribute
  final Attribute     aexec=JDOMUtil.getAttribute(eexec,"command");
  cmdlField=new JDOMAttributeField(aexec);
  // simple binding on the "row" elements displayed as a table
  paraTable=new JDOMElementTablePanel(eexec ,tableBinding);
   // Define the main layout
  form=new JFormPanel();
  form.addField (cmdlField,"Command line");
  form.addField (paraTable,"Environment");
  // default title used when opening the editor
  setDialogTitle("Processing Editor");
  // customize the panel in which the form is displayed
  setLayout(new BorderLayout());
  add (form,BorderLayout.NORTH);
  }
}
