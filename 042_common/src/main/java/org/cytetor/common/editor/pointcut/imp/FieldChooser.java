/*
 * Lets the user pick JDOM elements from a table and shows, below it, a description of the
 * reflected field whose name equals the selected element's "name" attribute. The constructor
 * builds the model from a copy of the elements and installs a renderer on column 1. It then wires
 * two listeners: one re-evaluates the OK action on each model change, and the other looks up the
 * selected row's field and fills the read-only description area.
 */
package org.cytetor.common.editor.pointcut.imp;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;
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

public class FieldChooser extends JItemChooser<Element> implements ActionListener {

    private static final String UNDEFINED_FIELD = "Undefined field";

    protected final TableCellRenderer defaultCellRenderer = new JDOMElementTableCellRenderer(
            "name", "(undefined)");
    protected final ListSelectionListener defaultSelectionAdapter = new ListSelectionAdapter();
    protected final TableModelListener itemSelectionAdapter = new ItemSelectionAdapter();

    /**
     * Fields searched by name for descriptions; when this is null, every selected row shows the
     * undefined text.
     */
    protected final Field[] fields;

    protected JTextArea fieldDesc;
    protected JScrollPane fieldDescScroll;
    protected JLabel fieldDescLabel;
    protected JPanel fieldDescPane;

    public FieldChooser(Collection<Element> values, Field[] fields) {
        // The element collection is copied into a new list, so later changes to the caller's
        // collection do not reach the table model.
        super(new ItemChooserTableModel("Field", new ArrayList<Element>(values),
                Boolean.FALSE));
        this.fields = fields;

        this.fieldDesc = new JTextArea();
        this.fieldDesc.setRows(4);
        this.fieldDesc.setEditable(false);
        this.fieldDesc.setLineWrap(true);
        this.fieldDescScroll = new JScrollPane(this.fieldDesc);

        this.fieldDescLabel = new JLabel("Description :");
        this.fieldDescLabel.setLabelFor(this.fieldDesc);

        this.fieldDescPane = new JPanel(new BorderLayout());
        this.fieldDescPane.add(this.fieldDescLabel, BorderLayout.NORTH);
        this.fieldDescPane.add(this.fieldDescScroll, BorderLayout.SOUTH);

        // Column 1 is also the column the selection listener reads Elements from with getValueAt.
        setFieldCellRenderer(defaultCellRenderer);
        addItemSelectionListener(itemSelectionAdapter);
        addListSelectionListener(defaultSelectionAdapter);

        add(this.fieldDescPane, BorderLayout.SOUTH);
    }

    public final void setFieldCellRenderer(TableCellRenderer renderer) {
        table.getColumnModel().getColumn(1).setCellRenderer(renderer);
    }

    /**
     * Linear search returning the first field with an equal name. It returns null when the array
     * is null or nothing matches, including a null name: an element lacking a "name" attribute
     * ends up showing the undefined text.
     */
    protected final Field getField(String name) {
        if (this.fields == null)
            return null;
        for (Field field : fields) {
            if (field.getName().equals(name))
                return field;
        }
        return null;
    }

    public final class ItemSelectionAdapter implements TableModelListener {
        @Override
        public final void tableChanged(TableModelEvent e) {
            // The OK action is toggled only when dialog actions exist, following
            // tableModel.isSelectionValid() after every model change.
            if (dialogActions != null)
                dialogActions.getAction("okAction").setEnabled(
                        tableModel.isSelectionValid());
        }
    }

    public final class ListSelectionAdapter implements ListSelectionListener {
        @Override
        public final void valueChanged(ListSelectionEvent e) {
            // Skips the events fired while the selection is still moving, so the lookup runs once
            // for the settled row.
            if (e.getValueIsAdjusting())
                return;
            int row = table.getSelectedRow();
            // A row of -1 means no row is selected, so the previous description is cleared.
            if (row == -1) {
                fieldDesc.setText("");
                return;
            }
            Element element = (Element) table.getValueAt(row, 1);
            String name = element.getAttributeValue("name");
            Field field = getField(name);
            fieldDesc.setText(field == null ? UNDEFINED_FIELD : Annotations
                    .getDependencyInjectionDescription(field));
            // Moves the caret to the start so a long description is shown from its first line.
            fieldDesc.setCaretPosition(0);
        }
    }
}
