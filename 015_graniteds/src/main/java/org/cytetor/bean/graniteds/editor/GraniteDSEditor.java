/*
 * Builds the service configuration dialog, which holds a single Secured checkbox tied to the
 * enabled attribute of the security element in the given JDOM tree.
 */
package org.cytetor.bean.graniteds.editor;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;

import org.cytetor.bean.graniteds.shared.ConstGranite;
import org.cytetor.common.editor.IEditorContext;
import org.cytetor.common.editor.basic.AbstractEditor;
import org.cytetor.common.editor.jdom.JDOMCheckBox;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.widget.JFormPanel;
import org.jdom.Attribute;
import org.jdom.Element;

/**
 * GraniteDSEditor.<br>
 * <br>
 */
public class GraniteDSEditor extends AbstractEditor<IEditorContext> {

    /**
     * {@inheritDoc}
     */
    @Override
    public void initParameters(Element root) {
        Element securityOption = JDOMUtil.getElement(root, ConstGranite.SECU);
        // "yes" is passed as the fallback value for the enabled attribute when it is looked up.
        Attribute secured = JDOMUtil.getAttribute(securityOption, ConstGranite.SECU_ENAB, "yes");

        // A checked box stands for "yes" and an unchecked box for "no", the two values the
        // attribute holds.
        JDOMCheckBox chk = new JDOMCheckBox("yes", "no");
        // Ties the checkbox to the attribute fetched above, so its state follows that attribute's
        // value.
        chk.setAttribute(secured);

        JFormPanel form = new JFormPanel();
        form.addField(chk, "Secured");

        setDialogTitle("Service configuration");
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // The form goes at the top of the border layout set just above, inside the 5-pixel empty
        // border.
        add(form, BorderLayout.NORTH);
    }
}
