/*
 * Builds the Swing form that edits a pointcut's transaction settings. It reads the "transaction"
 * child element and gives each of its before, after and onerror attributes to its own combo field,
 * which offers the DTAction constants. The fields are stacked in a form panel placed at the top of
 * the editor. This editor takes no field or method lists.
 */
package org.cytetor.bean.jpa.editor;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;

import org.cytetor.bean.jpa.EntityManagerBean;
import org.cytetor.bean.jpa.shared.ConstTransaction;
import org.cytetor.common.editor.jdom.JDOMComboField;
import org.cytetor.common.editor.pointcut.AbstractPointcutEditor;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.widget.JFormPanel;
import org.jdom.Attribute;
import org.jdom.Element;

public class JPAPointcutEditor extends AbstractPointcutEditor {

    public final void initParameters(Element element) {
        Element tran = JDOMUtil.getElement(element, ConstTransaction.TRAN);
        Attribute befor = JDOMUtil.getAttribute(tran, ConstTransaction.TRAN_BFOR);
        Attribute aftr = JDOMUtil.getAttribute(tran, ConstTransaction.TRAN_AFTR);
        Attribute erro = JDOMUtil.getAttribute(tran, ConstTransaction.TRAN_ERRO);

        // Each combo lists NOTHING, COMMIT and ROLLBACK in declaration order, the same names the
        // bean's createAdvice parses.
        bforField = new JDOMComboField((Object[]) EntityManagerBean.DTAction.values());
        bforField.setAttribute(befor);
        aftrField = new JDOMComboField((Object[]) EntityManagerBean.DTAction.values());
        aftrField.setAttribute(aftr);
        erroField = new JDOMComboField((Object[]) EntityManagerBean.DTAction.values());
        erroField.setAttribute(erro);

        // create FormPanel
        form = new JFormPanel();
        // Labels appear top to bottom in the order the actions run: before the call, after
        // success, on error.
        form.addField(bforField, "Before");
        form.addField(aftrField, "After");
        form.addField(erroField, "On error");

        setDialogTitle("JPA Transaction Manager");

        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // Placing the form at NORTH keeps it at its preferred height at the top instead of
        // stretching it over the panel.
        add(form, BorderLayout.NORTH);
    }

    /**
     * Field and method lists are not used by this editor.
     */
    public final void initFields(List<Element> fields) {
    }

    public final void initMethods(List<Element> methods) {
    }

    private JDOMComboField bforField;
    private JDOMComboField aftrField;
    private JDOMComboField erroField;
    private JFormPanel form;
}
