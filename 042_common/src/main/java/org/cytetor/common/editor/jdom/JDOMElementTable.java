/*
 * Shows the named child elements of a JDOM element as table rows, with one column per attribute
 * name, through a JDOMElementTableModel. The constructors chain down to the last one, which builds
 * the table on the model and then replaces the column headers with the given texts, by default the
 * attribute names. Adding and removing rows goes through the model, which fires the table events.
 */
package org.cytetor.common.editor.jdom;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.jdom.Element;

/**
 *
 * Table used by {@link JDOMElementTablePanel}.
 *
 */
public class JDOMElementTable extends JTable
{
    protected List<String> tableHeaderValues = Collections.emptyList();

    public JDOMElementTable(final Element parent, final String childName, final List<String> attrNames)
    {
        this(parent, childName, attrNames, attrNames);
    }

    public JDOMElementTable(final Element parent, final String childName, final List<String> attrNames, final List<String> tableHeaderValues)
    {
        this(new JDOMElementTableModel(parent, childName, attrNames), tableHeaderValues);
    }

    public JDOMElementTable(final JDOMElementTableModel dataModel)
    {
        this(dataModel, dataModel.getChildAttributeNames());
    }

    public JDOMElementTable(final JDOMElementTableModel dataModel, final List<String> tableHeaderValues)
    {
        super(dataModel);
        this.installTableHeaders(tableHeaderValues);
    }

    /**
     * Sets the header of column i to entry i for as many columns as both the list and the column
     * model have; with two columns and three texts, the third text is unused.
     */
    public final void installTableHeaders(final List<String> tableHeaderValues)
    {
        this.tableHeaderValues = tableHeaderValues;

        final int colModelCount = this.columnModel.getColumnCount();

        for (int i = 0; i < tableHeaderValues.size() && i < colModelCount; ++i) {
            this.columnModel.getColumn(i).setHeaderValue(tableHeaderValues.get(i));
        }
    }

    public final void addRow()
    {
        this.getModel().newElement();
    }

    /**
     * After the removal, the row that moved up into the same index, if there is one, is added to
     * the selection.
     */
    public final void removeRow(final int index)
    {
        final JDOMElementTableModel model = this.getModel();
        model.removeElement(index);

        if (model.getRowCount() > index) {
            this.addRowSelectionInterval(index, index);
        }
    }

    public final void removeSelectedRow()
    {
        final int index = this.getSelectedRow();
        if (index == -1) { return; }
        this.removeRow(index);
    }

    /**
     * Rows are removed from highest index to lowest, so no removal shifts a row that is still
     * waiting to be removed.
     */
    public final void removeSelectedRows()
    {
        final int[] selected = this.getSelectedRows();
        Arrays.sort(selected);

        for (int i = selected.length - 1; 0 <= i; --i) {
            this.removeRow(selected[i]);
        }
    }

    public final void setModel(final JDOMElementTableModel model)
    {
        super.setModel(model);
    }

    @Override
    public final JDOMElementTableModel getModel()
    {
        return (JDOMElementTableModel)super.getModel();
    }

    /**
     * JTable's constructor passes its model through setModel, so from construction on, models that
     * are not a JDOMElementTableModel are refused with IllegalArgumentException.
     */
    @Override
    public final void setModel(final TableModel model)
    {
        if (!JDOMElementTableModel.class.isInstance(model)) {
            throw new IllegalArgumentException("Not a valid model: " + model);
        }
        super.setModel(model);
    }

    /**
     * JTable uses this when no model is given; the result is a model with no columns.
     */
    @Override
    protected final TableModel createDefaultDataModel()
    {
        return new JDOMElementTableModel();
    }
}
