/*
 * Lets the user pick JDOM elements from a table and shows, below it, the description of the
 * reflected method whose name equals the selected element's "name" attribute. The constructor
 * copies the elements into the table model, sets the column 1 renderer and registers two
 * listeners. One listener keeps the OK action in step with the model's selection validity, and the
 * other fills the read-only description area for the chosen row.
 */
package org.cytetor.common.editor.pointcut.imp;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;

import org.cytetor.common.reflect.Annotations;
import org.cytetor.common.widget.JItemChooser;
import org.cytetor.common.widget.jdom.JDOMElementTableCellRenderer;
import org.cytetor.common.widget.model.ItemChooserTableModel;
import org.jdom.Element;

public class MethodChooser extends JItemChooser<Element> implements ActionListener {

    private static final String UNDEFINED_METHOD = "Undefined method";

    protected final TableCellRenderer defaultCellRenderer = new JDOMElementTableCellRenderer(
            "name", "(undefined)");
    protected final ListSelectionListener defaultSelectionAdapter = new ListSelectionAdapter();
    protected final TableModelListener itemSelectionAdapter = new ItemSelectionAdapter();

    /**
     * Methods searched by name; a null array makes every selection show the undefined text.
     */
    protected final Method[] methods;

    protected JTextArea methodDesc;
    protected JScrollPane methodDescScroll;
    protected JLabel methodDescLabel;
    protected JPanel methodDescPane;

    public MethodChooser(Collection<Element> values, Method[] methods) {
        // The elements are copied into a new list, so the model does not share the caller's
        // collection.
        super(new ItemChooserTableModel("Method", new ArrayList<Element>(values),
                Boolean.FALSE));
        this.methods = methods;

        this.methodDesc = new JTextArea();
        this.methodDesc.setRows(4);
        this.methodDesc.setEditable(false);
        this.methodDesc.setLineWrap(true);
        this.methodDescScroll = new JScrollPane(this.methodDesc);

        this.methodDescLabel = new JLabel("Description :");
        this.methodDescLabel.setLabelFor(methodDesc);

        this.methodDescPane = new JPanel(new BorderLayout());
        this.methodDescPane.add(this.methodDescLabel, BorderLayout.NORTH);
        this.methodDescPane.add(this.methodDescScroll, BorderLayout.SOUTH);

        // Column 1 is also the column the selection listener reads Elements from.
        setMethodCellRenderer(defaultCellRenderer);
        addItemSelectionListener(itemSelectionAdapter);
        addListSelectionListener(defaultSelectionAdapter);

        add(this.methodDescPane, BorderLayout.SOUTH);
    }

    public final void setMethodCellRenderer(TableCellRenderer renderer) {
        table.getColumnModel().getColumn(1).setCellRenderer(renderer);
    }

    /**
     * Returns the first method with an equal name, so among overloads the earliest in the array
     * wins. It returns null for a null array, for no match, or for a null name such as an element
     * without a "name" attribute.
     */
    public final Method getMethod(String name) {
        if (this.methods == null)
            return null;
        for (Method method : methods) {
            if (method.getName().equals(name))
                return method;
        }
        return null;
    }

    public final class ItemSelectionAdapter implements TableModelListener {
        @Override
        public final void tableChanged(TableModelEvent e) {
            // Runs after every model change; the OK action is touched only when dialog actions
            // exist.
            if (dialogActions != null)
                dialogActions.getAction("okAction").setEnabled(
                        tableModel.isSelectionValid());
        }
    }

    public final class ListSelectionAdapter implements ListSelectionListener {
        @Override
        public final void valueChanged(ListSelectionEvent e) {
            // Ignores events fired while the selection is still changing, so the description is
            // computed once per settled row.
            if (e.getValueIsAdjusting())
                return;
            int row = table.getSelectedRow();
            // A row of -1 means nothing is selected; the old description is cleared.
            if (row == -1) {
                methodDesc.setText("");
                return;
            }
            Element element = (Element) table.getValueAt(row, 1);
            String name = element.getAttributeValue("name");
            Method method = getMethod(name);
            methodDesc.setText(method == null ? UNDEFINED_METHOD : Annotations
                    .getMethodDescription(method));
            // Moves the caret to the start so a long description is shown from its first line.
            methodDesc.setCaretPosition(0);
        }
    }
}
