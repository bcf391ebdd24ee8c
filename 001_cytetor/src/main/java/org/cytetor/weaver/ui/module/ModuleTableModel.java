/*
 * Shows the child elements named `child` under the element at `parent` in a Module as rows of a
 * read-only Swing table, with one column per attribute name from the Metadata for that child path.
 * Rows are read from the module on every call, so nothing is cached. addValue, removeValue and
 * updateValue write changes into the module and then fire the matching TableModelEvent to
 * registered listeners. The model also listens to the module: when an update event names the
 * current parent path, it moves to the event's new path and fires a full data change.
 */
package org.cytetor.weaver.ui.module;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.cytetor.common.util.JDOMUtil;
import org.cytetor.weaver.meta.Metadata;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.directory.Path;
import org.cytetor.weaver.module.event.ModuleEvent;
import org.cytetor.weaver.module.event.ModuleListener;
import org.jdom.Element;

public class ModuleTableModel implements TableModel, ModuleListener {

    private final EventListenerList listenerList = new EventListenerList();

    private final Module module;

    private final Metadata meta;

    /**
     * Element name of every row, also appended to the parent path to look up the row metadata.
     */
    private final String child;

    /**
     * Column names in order, so a column index is an index into this list.
     */
    private final List<String> childAttributes;

    /**
     * Attributes whose values pick out one row element in a selector path.
     */
    private final List<String> childKeyAttributes;

    /**
     * Not final because moduleChanged replaces it when the parent path is updated.
     */
    private Path parent;

    public ModuleTableModel(Module module, Path path, String child) {
        module.getLogger().finest("Parent(" + path + ") Child(" + child + ")");
        this.parent = path;
        this.module = module;
        this.child = child;
        // Metadata describes the row elements (parent plus child), not the parent element.
        this.meta = Metadata.get(path.concat(child));
        this.childAttributes = this.meta.getAttributeNames();
        this.childKeyAttributes = this.meta.getKeyAttributeNames();
        // Registering here lets moduleChanged follow updates to the parent path.
        this.module.addListener(this, true);
    }

    protected final Element getElement() {
        return this.module.find(this.parent);
    }

    @SuppressWarnings("unchecked")
    protected final Element getRowElement(int rowIndex) {
        // Row index is the position among the parent's `child` elements in document order, the
        // same order getRowCount and getValueAt use; an index past the end makes List.get throw
        // IndexOutOfBoundsException.
        return (Element) getElement().getChildren(this.child).get(rowIndex);
    }

    protected final Path getRowElementPath(int rowIndex) {
        // Reads only the key attribute values of the row and selects on them, giving a path that
        // names this row element inside the module.
        Map<String, String> values = JDOMUtil.mapAttributes(getRowElement(rowIndex), this.childKeyAttributes);
        return this.parent.concat(this.child).select(values);
    }

    public final void addValue(Map<String, String> values) {

        int newRowIndex;
        Element element = new Element(this.child);
        // Every metadata attribute is set: names missing from values get an empty string, and keys
        // in values with no matching attribute are ignored.
        for (String name: this.childAttributes) {
            String value = "";
            if (values.containsKey(name)) {
                value = values.get(name);
            }
            element.setAttribute(name, value);
        }
        try {
            // Taken before create, so it is the old row count; with 3 existing rows the insert
            // event reports row 3.
            newRowIndex = getElement().getChildren(this.child).size();
            this.module.create(this.parent, this.meta.getKeyAttributeNames(), element);
            fireValueInserted(newRowIndex);
        } catch (Exception e) {
            // Any failure from create is shown as the same dialog and logged, and no insert event
            // is fired.
            JOptionPane.showMessageDialog(
                    JOptionPane.getRootFrame(), "PathAlreadyExist", "Failure", JOptionPane.ERROR_MESSAGE);
            this.module.getLogger().log(Level.SEVERE, "Failed to add new row", e);
        }
    }

    public final void removeValue(int rowIndex) {
        // Path is built from the row's current keys before the remove call.
        Path path = getRowElementPath(rowIndex);
        try {
            this.module.remove(path);
            fireDataRemoved(rowIndex);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(
                    JOptionPane.getRootFrame(), "PathDoesNotExist", "Failure", JOptionPane.ERROR_MESSAGE);
            this.module.getLogger().log(Level.SEVERE, "Failed to remove row", e);
        }
    }

    public final void updateValue(int rowIndex, Map<String, String> values) {

        Element element = getRowElement(rowIndex);
        // Path is built before the attributes are overwritten, so it still uses the old key
        // values; if a key attribute is changed, the update targets the element's existing path.
        Path path = getRowElementPath(rowIndex);
        for (String name: this.childAttributes) {
            String value = "";
            if (values.containsKey(name)) {
                value = values.get(name);
            }
            element.setAttribute(name, value);
        }

        try {
            this.module.update(path, element);
            fireDataUpdated(rowIndex);
        } catch (Exception e) {
            // Unlike add and remove, this failure is only shown in a dialog and is not logged.
            JOptionPane.showMessageDialog(
                    JOptionPane.getRootFrame(), "PathAlreadyExist", "Failure", JOptionPane.ERROR_MESSAGE);
        }
    }

    public void dataChanged() {
        // An event with no row range tells listeners that every row may have changed, so the table
        // reads all rows again.
        notifyDataChange(new TableModelEvent(this));
    }

    protected void fireValueInserted(int index) {
        // Insert event covering exactly the one new row.
        notifyDataChange(new TableModelEvent(this, index, index, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
    }

    protected void fireDataUpdated(int index) {
        // This constructor marks a single row as updated.
        notifyDataChange(new TableModelEvent(this, index));
    }

    protected void fireDataRemoved(int index) {
        notifyDataChange(new TableModelEvent(this, index, index, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
    }

    protected void notifyDataChange(TableModelEvent event) {
        // getListeners returns an array of the listeners registered so far, and the loop walks
        // over it.
        for (TableModelListener l: this.listenerList.getListeners(TableModelListener.class)) {
            l.tableChanged(event);
        }
    }

    public int getRowCount() {
        Element element = getElement();
        // A missing parent element gives an empty table instead of a NullPointerException.
        return (element == null) ? 0: element.getChildren(this.child).size();
    }

    public int getColumnCount() {
        return this.childAttributes.size();
    }

    public String getColumnName(int columnIndex) {
        return this.childAttributes.get(columnIndex);
    }

    public Class<?> getColumnClass(int columnIndex) {
        return String.class;
    }

    /**
     * Cells are never edited in place; changes go through updateValue, which is why setValueAt
     * does nothing.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        @SuppressWarnings("unchecked")
        final Element element = (Element) getElement().getChildren(this.child).get(rowIndex);
        String name = this.childAttributes.get(columnIndex);
        // A row without this attribute shows the metadata default for the column.
        return element.getAttributeValue(name, this.meta.getAttribute(name).getDefaultValue());
    }

    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        // Do nothing
    }

    public void addTableModelListener(TableModelListener l) {
        this.listenerList.add(TableModelListener.class, l);
    }

    public void removeTableModelListener(TableModelListener l) {
        this.listenerList.remove(TableModelListener.class, l);
    }

    @Override
    public final void moduleChanged(ModuleEvent event) {

        // Only update events matter here, and only those whose path is exactly the current parent.
        if (!event.isUpdateEvent()) {
            return;
        }

        if (!this.parent.equals(event.getPath())) {
            return;
        }

        // Follows the updated parent so that later getElement calls find the element under its new
        // path.
        this.parent = event.getNewPath();
        dataChanged();
    }
}
