/*
 * Builds the Swing dialog that edits a context-parameter pointcut. Rows are shown in a four-column
 * table bound to the pointcut's JDOM elements, and the scope column is edited through a combo box.
 * The field and method hooks are left empty because this pointcut takes only table parameters.
 */
package org.cytetor.bean.context.editor;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

import org.cytetor.bean.context.shared.ConstContext;
import org.cytetor.common.editor.jdom.JDOMElementTableBinding;
import org.cytetor.common.editor.jdom.JDOMElementTablePanel;
import org.cytetor.common.editor.pointcut.AbstractPointcutEditor;
import org.cytetor.common.util.ListUtil;
import org.jdom.Element;

public final class ContextParameterEditor extends AbstractPointcutEditor {

    private static final JDOMElementTableBinding tableBinding;

    /**
     * This initial combo is replaced in initParameters by one built from ConstContext.SCOPS, so
     * only that replacement is attached to the table.
     */
    private JComboBox scopCombo = new JComboBox(new Object[]{"context","process"});
    private JDOMElementTablePanel tablePanel;

    static {
        // The order of the keys fixes the column indexes: name is 0, valu is 1, desc is 2 and scop
        // is 3.
        List<String> keys = ListUtil.<String>asList("name", "valu", "desc", "scop");
        List<String> labels = ListUtil.<String>asList("Name", "Value", "Description", "Object scope");
        // The "scop" key is paired with "process" in the binding's persistent attributes, which
        // matches the scope that ContextParameterBean assumes when a row has no scop.
        Map<String,String> persistentAttributes = Collections.singletonMap("scop", "process");
        tableBinding = JDOMElementTableBinding.create("row", keys, labels, persistentAttributes);
    }

    public ContextParameterEditor() {
    }

    public final void initParameters(Element pcparams) {

        scopCombo = new JComboBox(ConstContext.SCOPS);
        tablePanel = new JDOMElementTablePanel(pcparams, tableBinding);
        // Index 3 is the "scop" column, so only scope cells get the drop-down editor.
        tablePanel.getTable().getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(scopCombo));

        setDialogTitle("Configure context parameter");
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(tablePanel, BorderLayout.CENTER);
    }

    public final void initFields(List<Element> fields) {
    }

    public final void initMethods(List<Element> methods) {
    }
}
