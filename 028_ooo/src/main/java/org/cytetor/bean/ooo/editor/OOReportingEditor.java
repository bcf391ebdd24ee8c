/*
 * Builds a Swing form for the report settings held in the "report" child of a spec element. A
 * template file field and a publish check box sit at the top. Below them is a table of the
 * report's "images" child elements, which maps image names to resources. initParameters must run
 * first, since it creates every field and the layout.
 */
package org.cytetor.bean.ooo.editor;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;

import org.cytetor.bean.ooo.shared.ConstOOO;
import org.cytetor.common.editor.IEditorContext;
import org.cytetor.common.editor.basic.AbstractEditor;
import org.cytetor.common.editor.jdom.JDOMAttributeField;
import org.cytetor.common.editor.jdom.JDOMCheckBox;
import org.cytetor.common.editor.jdom.JDOMElementTablePanel;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.util.ListUtil;
import org.cytetor.common.widget.JFormPanel;
import org.jdom.Attribute;
import org.jdom.Element;

public class OOReportingEditor extends AbstractEditor<IEditorContext> {

  /**
   * These two lists are paired by position: column 0 edits the "name" attribute under the header
   * "Name", and column 1 edits the "valu" attribute under "Resource".
   */
  private static final List<String> tableAttributes = ListUtil.asList(new String[] {ConstOOO.REPO_IMAG_NAME,
      ConstOOO.REPO_IMAG_VALU});
  /**
   * This list must keep the same length and order as tableAttributes.
   */
  private static final List<String> tableHeaders    = ListUtil.asList(new String[] {"Name", "Resource"});
  
  JDOMAttributeField tmplField;

  JDOMCheckBox       publBox;

  JFormPanel         form;

  JDOMElementTablePanel   imagTable;

  /**
   * build the form editing the report settings
   * 
   * @param spec element holding the report settings
   */
  public final void initParameters(Element spec) {
    Element report = JDOMUtil.getElement(spec, ConstOOO.REPO);
    Attribute tmpl = JDOMUtil.getAttribute(report, ConstOOO.REPO_TMPL);
    Attribute publ = JDOMUtil.getAttribute(report, ConstOOO.REPO_PUBL);
    this.tmplField = new JDOMAttributeField(tmpl);
    // The check box is given "yes" and "no" as the two strings it works with for the publish
    // attribute.
    this.publBox = new JDOMCheckBox("yes", "no");
    this.publBox.setAttribute(publ);
    this.form = new JFormPanel();
    this.form.addField(this.tmplField, "Template file");
    this.form.addField(this.publBox, "Publish ?");
    // The table works directly on the report element's "images" children, using the shared
    // attribute and header lists.
    this.imagTable = new JDOMElementTablePanel(report,ConstOOO.REPO_IMAG,tableAttributes,tableHeaders);
    this.imagTable.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Image mapping"),
        BorderFactory.createEmptyBorder(5, 5, 5, 5)));
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    this.setLayout(new BorderLayout());
    this.add(this.form, BorderLayout.NORTH);
    // In CENTER the image table takes the space the form leaves free.
    this.add(this.imagTable, BorderLayout.CENTER);
  }
}
