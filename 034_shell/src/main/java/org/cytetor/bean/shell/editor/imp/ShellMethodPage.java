/*
 * Builds an editor page holding a form of three labelled fields, one each for the help, usage and
 * man attributes of the element's shell child, placed at the top of a padded panel.
 */
package org.cytetor.bean.shell.editor.imp;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;

import org.cytetor.bean.shell.shared.AttrShell;
import org.cytetor.common.editor.IEditorContext;
import org.cytetor.common.editor.jdom.JDOMAttributeField;
import org.cytetor.common.editor.page.Page;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.widget.JFormPanel;
import org.jdom.Element;

public class ShellMethodPage extends Page {

    private JDOMAttributeField hlpField;
    private JDOMAttributeField usgField;
    private JDOMAttributeField manField;
    private JFormPanel form;

    /**
     * DO NOT CALL DIRECTLY - USED BY FRAMEWORK ONLY
     */
    public void init(IEditorContext ctx, Element elem) {
        // All three fields read their attributes from this shell child of the given element.
        Element shel = JDOMUtil.getElement(elem, "shell");
            
        hlpField = new JDOMAttributeField(JDOMUtil.getAttribute(shel, AttrShell.HELP));
        usgField = new JDOMAttributeField(JDOMUtil.getAttribute(shel, AttrShell.USAG));
        manField = new JDOMAttributeField(JDOMUtil.getAttribute(shel, AttrShell.MAN));

        form = new JFormPanel();
        form.addField(hlpField, "Help text");
        form.addField(usgField, "Usage text");
        form.addField(manField, "Man text");

        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // In the north region the form keeps its preferred height instead of stretching over the
        // page.
        add(form, BorderLayout.NORTH);
    }
}
