/*
 * Exposes the named children of one JDOM element as table rows and the configured attribute names
 * as columns, with every cell a String. The child list comes live from JDOM getChildren, so
 * inserting rows, removing rows and editing cells change the element tree directly. Each change is
 * followed by a TableModelEvent sent to every registered TableModelListener. An optional map gives
 * default attribute values for new rows and for cells whose attribute is missing.
 */
package org.cytetor.common.editor.jdom;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.jdom.Element;

/**
 *
 * Table model for JDOM elements. All child elements <b>must</b> have the same
 * string attributes.
 *
 * @see {@link JDOMElementTable}
 */
public class JDOMElementTableModel implements TableModel
{
    protected final EventListenerList listenerList = new EventListenerList();

    protected final Element element;
    protected final String childName;
    protected final List<String> childAttrs;
    /**
     * May be null; defaultValueFor then returns the fallback value its caller passes.
     */
    protected final Map<String, String> defValus;

    /**
     * It is not exported to the public interfaces
     */
    protected JDOMElementTableModel()
    {
        // Gives a standalone root element, a null child name and no attribute columns, so a table
        // built on it has zero columns.
        this(new Element("root"), null, new ArrayList<String>());
    }

    public JDOMElementTableModel(final Element element, final String childName, final String... attrNames)
    {
        this(element, childName, Arrays.asList(attrNames));
    }

    public JDOMElementTableModel(final Element element, final String childName, final List<String> attrNames)
    {
        this(element, childName, attrNames, null);
    }

    public JDOMElementTableModel(
        final Element element, final String childName, final String[] attrNames, final Map<String, String> defValues)
    {
        this(element, childName, Arrays.asList(attrNames), defValues);
    }

    public JDOMElementTableModel(
        final Element element, final String childName, final List<String> attrNames, final Map<String, String> defValues)
    {
        super();
        this.element = element;
        this.childName = childName;
        this.childAttrs = attrNames;
        this.defValus = defValues;
    }

    public final Element getElement()
    {
        return this.element;
    }

    public final String getChildName()
    {
        return this.childName;
    }

    /**
     * A read-only view; the list itself stays with the model, and the view follows any change made
     * to the list that was passed in.
     */
    public final List<String> getChildAttributeNames()
    {
        return Collections.unmodifiableList(this.childAttrs);
    }

    public final List<Element> getElements()
    {
        return this.element.getChildren(this.childName);
    }

    public final Element getElementAt(final int i)
    {
        return this.getElements().get(i);
    }

    public final void newElement()
    {
        this.newElement(this.getElements().size());
    }

    /**
     * Every configured attribute is set on the new element, using the map value or else the empty
     * string, so each new row has all columns filled. With attributes name and valu and the map
     * {valu=0}, the new element gets name="" and valu="0".
     */
    public final void newElement(final int index)
    {
        final Element newElem = new Element(this.childName);
        for (final String attrName : this.childAttrs) {
            newElem.setAttribute(attrName, this.defaultValueFor(attrName, ""));
        }
        this.addElement(index, newElem);
    }

    public final void addElement(final int index, final Element element)
    {
        this.getElements().add(index, element);
        this.fireTableRowsInserted(index, index);
    }

    public final void addElement(final Element element)
    {
        this.getElements().add(element);
        // The position is taken after the append, which puts the element at the end of the
        // children with this name.
        final int index = this.getElements().size() - 1;
        this.fireTableRowsInserted(index, index);
    }

    public final void removeElement(final int index)
    {
        this.getElements().remove(index);
        this.fireTableRowsDeleted(index, index);
    }

    /**
     * Returns the mapped value for attrName, or defaultValue when there is no map or no entry for
     * that name.
     */
    protected final String defaultValueFor(final String attrName, final String defaultValue)
    {
        if (this.defValus == null) {
            return defaultValue;
        }
        final String defValue = this.defValus.get(attrName);
        return (defValue == null) ? defaultValue : defValue;
    }

    public void fireTableDataChanged()
    {
        this.fireTableChanged(new TableModelEvent(this));
    }

    public void fireTableStructureChanged()
    {
        this.fireTableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
    }

    public void fireTableRowsInserted(final int first, final int last)
    {
        this.fireTableChanged(new TableModelEvent(this, first, last, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
    }

    public void fireTableRowsUpdated(final int first, final int last)
    {
        this.fireTableChanged(new TableModelEvent(this, first, last, TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE));
    }

    public void fireTableRowsDeleted(final int first, final int last)
    {
        this.fireTableChanged(new TableModelEvent(this, first, last, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
    }

    public void fireTableCellUpdated(final int row, final int column)
    {
        this.fireTableChanged(new TableModelEvent(this, row, row, column));
    }

    /**
     * Listeners are called one after another on the calling thread, in the order the listener list
     * returns them.
     */
    public void fireTableChanged(final TableModelEvent e)
    {
        for (final TableModelListener tl : this.listenerList.getListeners(TableModelListener.class)) {
            tl.tableChanged(e);
        }
    }

    public int getRowCount()
    {
        return this.getElements().size();
    }

    public int getColumnCount()
    {
        return this.childAttrs.size();
    }

    public String getColumnName(final int columnIndex)
    {
        return this.childAttrs.get(columnIndex);
    }

    public Class<?> getColumnClass(final int columnIndex)
    {
        return String.class;
    }

    public Object getValueAt(final int rowIndex, final int columnIndex)
    {
        final String attrName = this.childAttrs.get(columnIndex);
        // A missing attribute shows its default value, or null when it has none; reading does not
        // add the attribute to the element.
        String value = this.getElementAt(rowIndex).getAttributeValue(attrName);
        if (value == null) {
            value = this.defaultValueFor(attrName, null);
        }
        return value;
    }

    public boolean isCellEditable(final int rowIndex, final int columnIndex)
    {
        return true;
    }

    public void setValueAt(final Object value, final int rowIndex, final int columnIndex)
    {
        // String.valueOf turns the edited object into text, which JDOM setAttribute stores,
        // creating the attribute if it is missing; the cell event lets the view repaint that one
        // cell.
        this.getElementAt(rowIndex).setAttribute(this.childAttrs.get(columnIndex), String.valueOf(value));
        this.fireTableCellUpdated(rowIndex, columnIndex);
    }

    public void addTableModelListener(final TableModelListener tml)
    {
        this.listenerList.add(TableModelListener.class, tml);
    }

    public void removeTableModelListener(final TableModelListener tml)
    {
        this.listenerList.remove(TableModelListener.class, tml);
    }
}
