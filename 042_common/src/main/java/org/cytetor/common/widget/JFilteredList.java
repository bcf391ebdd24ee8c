package org.cytetor.common.widget;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.cytetor.common.widget.model.FilteredListModel;

/**
 * JFilteredList is an component that is designed to displays
 * the filterable list with specified filter condition.
 *
 * @param <T>
 */
@SuppressWarnings("serial")
public class JFilteredList<T> extends JDialogPanel implements DocumentListener, MouseListener {

    /**
     * Internal ListDataListener to clear the selection silently.
     *
     */
    private final DefaultListDataListener defaultListDataListener = new DefaultListDataListener();

    /**
     * Label for the filter field.
     */
    protected JLabel filterLabel;

    /**
     * JTextField for filtering string input.
     */
    protected JTextField filterField = new JTextField();

    /**
     * A panel for filter string input and label.
     */
    protected JPanel filterPanel;

    /**
     * ListModel for filtering target list.
     */
    protected FilteredListModel<T> listModel;

    /**
     * Filter set by the caller, carried over when the model is replaced.
     */
    private Filter<T> customFilter;

    /**
     * A list for filtering target list.
     */
    protected JList list;

    /**
     * ScrollPanel for list.
     */
    protected JScrollPane listScroll;

    /**
     * Create a filter list with empty content.
     */
    public JFilteredList() {
        this(new ArrayList<T>());
    }

    /**
     * Create a filter list with specified content.
     *
     * @param content
     */
    public JFilteredList(List<T> content) {
        // The BorderLayout is passed up to JDialogPanel; the filter row goes NORTH and the list
        // CENTER.
        super(new BorderLayout(5, 5));

        // filterField comes from a field initializer, so it exists here; every later edit
        // re-filters through the DocumentListener methods below.
        filterField.getDocument().addDocumentListener(this);
        filterLabel = new JLabel("Filter");
        filterLabel.setLabelFor(filterField);

        filterPanel = new JPanel(new BorderLayout(2, 2));
        filterPanel.add(filterLabel, BorderLayout.WEST);
        filterPanel.add(filterField, BorderLayout.CENTER);

        listModel = new FilteredListModel<T>(content);
        // Filtering changes which item sits at each index, so the selection is cleared on content
        // changes rather than left on a different item.
        listModel.addListDataListener(defaultListDataListener);

        list = new JList(listModel);
        // Only the style changes; the list keeps its current font family and size.
        list.setFont(list.getFont().deriveFont(Font.PLAIN));
        list.addMouseListener(this);

        listScroll = new JScrollPane(list);
        listScroll.setPreferredSize(new Dimension(320, 200));

        add(filterPanel, BorderLayout.NORTH);
        add(listScroll, BorderLayout.CENTER);

        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }

    /**
     * Get internal JList.
     *
     * @return list
     */
    public final JList getJList() {
        return list;
    }

    /**
     * Change current filter instance.
     *
     * @param filter
     */
    public final void setFilter(Filter<T> filter) {
        customFilter = filter;
        listModel.setFilter(filter);
    }

    /**
     * Set a new cell renderer to list.
     *
     * @param cellRenderer
     */
    public final void setCellRenderer(ListCellRenderer cellRenderer) {
        list.setCellRenderer(cellRenderer);
    }

    /**
     * Set a new list model to content.
     *
     * @param content
     */
    public final void setModel(List<T> content) {
        if (listModel != null) {
            listModel.removeListDataListener(defaultListDataListener);
        }

        listModel = new FilteredListModel<T>(content);
        if (customFilter != null) {
            listModel.setFilter(customFilter);
        }
        // The new model takes the current text so the visible filter stays in effect after the
        // content is replaced.
        listModel.setFilterText(filterField.getText());
        listModel.addListDataListener(defaultListDataListener);
        list.setModel(listModel);
    }

    /**
     * Return current filtered list model.
     *
     * @return listModel
     */
    public final FilteredListModel<T> getModel() {
        return listModel;
    }

    /**
     * Set selection mode (same to the method name in JList).
     *
     * @param selectionMode
     */
    public final void setSelectionMode(int selectionMode) {
        list.setSelectionMode(selectionMode);
    }

    /**
     * Sets the selected item.
     *
     * @param selectedItem
     */
    public final void setSelectedItem(T selectedItem) {
        list.setSelectedValue(selectedItem, true);
    }

    /**
     * Return currently selected item.
     *
     * @return selected item
     */
    public final T getSelectedItem() {
        // Unchecked cast; the model is built from a List<T>, so selected values are expected to be
        // T.
        return (T) list.getSelectedValue();
    }

    /**
     * Return currently selected items.
     *
     * @return list of currently selected objects
     */
    public final List<T> getSelectedItems() {
        List<T> selectedItems = new ArrayList<T>();
        // JList returns the selected values in increasing index order, so the result follows the
        // filtered display order.
        Object[] selectedObjs = list.getSelectedValues();
        for (Object selectedObj : selectedObjs) {
            selectedItems.add((T) selectedObj);
        }

        return selectedItems;
    }

    /**
     * Returns filtered items.
     *
     * @return a list of filtered items
     */
    public final List<T> getFilteredItems() {
        return listModel.getFilteredItems();
    }

    /**
     * Apply list filter.
     */
    public void changedUpdate(DocumentEvent e) {
        // Each document event re-applies the full field text rather than the change, so all three
        // handlers do the same thing.
        listModel.setFilterText(filterField.getText());
    }

    public void insertUpdate(DocumentEvent e) {
        listModel.setFilterText(filterField.getText());
    }

    public void removeUpdate(DocumentEvent e) {
        listModel.setFilterText(filterField.getText());
    }

    /**
     * Handle ok callback.
     */
    public final void mouseClicked(MouseEvent e) {
        // A click with no selection does nothing, so a double click on empty space does not close
        // the dialog.
        if (list.getSelectionModel().isSelectionEmpty()) {
            return;
        }

        // A double click on a selected item accepts like OK, so showDialog returns true. Outside a
        // visible dialog it only selects.
        if (e.getClickCount() == 2 && dialog != null && dialog.isVisible()) {
            validated = true;
            dialog.setVisible(false);
        }
    }

    public final void mouseEntered(MouseEvent e) {
    }

    public final void mouseExited(MouseEvent e) {
    }

    public final void mousePressed(MouseEvent e) {
    }

    public final void mouseReleased(MouseEvent e) {
    }

    /**
     * Filter interface for JFilteredList. To implements actual filter for organizing
     * the model, implements this interface.
     *
     * @param <T>
     */
    public static interface Filter<T> {

        /**
         * Return true if the object matches with filter string.
         *
         * @param element
         * @param filterText
         * @return matching state
         */
        public boolean match(T element, String filterText);

    }

    /**
     * DefaultListDataListener class clears the selection
     * when the content changes.
     *
     */
    final class DefaultListDataListener implements ListDataListener {

        public final void contentsChanged(ListDataEvent e) {
            // Only contentsChanged clears; added or removed intervals leave the selection as it
            // is.
            list.clearSelection();
        }

        public final void intervalAdded(ListDataEvent e) {
        }

        public final void intervalRemoved(ListDataEvent e) {
        }

    }

}
