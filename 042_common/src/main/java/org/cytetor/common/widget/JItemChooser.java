package org.cytetor.common.widget;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;

import org.cytetor.common.widget.model.ItemChooserTableModel;

/**
 * This class implements a selection dialog for any type of items.
 * <p>
 * The list of items available for selection is specified a {@link List} of items of the template
 * type. Optionally, a {@link Boolean} value can be specified for the initial selection of the
 * items. Therefore, the two canonical constructors for this class are:
 * <p>
 * <ul>
 * <li>{@link #JItemChooser(String, List) JItemChooser(String,List&lt;T&gt;)};</li>
 * <li>{@link #JItemChooser(String, List, Boolean) JItemChooser(String,List&lt;T&gt;,Boolean)}.</li>
 * </ul>
 * <p>
 * The list of items itself cannot be changed after the constructor; you can only change items
 * selected, the item selection mode, and filtering parameters (enabled, cell renderer and
 * validation filter). You can however retrieve items handled, if needed.
 * <p>
 * <strong>Selection mode &mdash;</strong> Items are selected using a list presented to the user
 * using a {@link JTable} component integrated in this dialog. The selection mode can be changed
 * using the method
 * {@link #setItemSelectionMode(org.cytetor.common.widget.model.ItemChooserTableModel.ItemSelection)
 * setItemSelectionMode}.
 * <p>
 * <strong>Filtering &mdash;</strong> You can apply filtering to the list of item displayed in the
 * dialog. To do so, use the method {@link #setFilter(JFilteredList.Filter)} to assign the
 * {@link JFilteredList.Filter} and the set of validated item is forwarded to the
 * {@link JFilteredList} displaying the items.
 */
public class JItemChooser<T> extends JDialogPanel implements ActionListener {

  protected ItemChooserTableModel<T> tableModel;

  protected JTable                   table;

  protected JScrollPane              tableScroll;

  protected JPanel                   tablePanel;

  protected JButton                  filterButton;

  protected JButton                  selectAllButton;

  protected JPanel                   tableActions;

  private JFilteredList.Filter<T>    filter             = null;

  private ListCellRenderer           filterCellRenderer = null;

  /**
   * Creates and returns a new instance of {@code JItemChooser}.
   * <p>
   * The dialog is created with an empty list of items to select and the header "Empty".
   */
  public JItemChooser() {
    // The default is the header "Empty" with no items.
    this(new ItemChooserTableModel<T>("Empty", new ArrayList<T>()));
  }

  /**
   * Creates and returns a new instance of {@code JItemChooser}.
   * 
   * @param header header text to display on top of the dialog
   * @param items list of items to display in the dialog
   */
  public JItemChooser(String header, List<T> items) {
    this(new ItemChooserTableModel<T>(header, items));
  }

  /**
   * Creates and returns a new instance of {@code JItemChooser}.
   * 
   * @param header header text to display on top of the dialog
   * @param items list of items to display in the dialog
   * @param selected initial selection flag for the items
   */
  public JItemChooser(String header, List<T> items, Boolean selected) {
    this(new ItemChooserTableModel<T>(header, items, selected));
  }

  /**
   * Creates and returns a new instance of {@code JItemChooser}.
   * 
   * @param model model for the internal table displaying item info
   */
  public JItemChooser(ItemChooserTableModel<T> model) {
    // 5-pixel gaps between regions.
    super(new BorderLayout(5, 5));
    tableModel = model;

    table = new JTable(model);
    // The user can neither move nor resize columns; the first model column is capped at 40 pixels.
    table.getTableHeader().setReorderingAllowed(false);
    table.getTableHeader().setResizingAllowed(false);
    table.getColumnModel().getColumn(0).setMaxWidth(40);
    tableScroll = new JScrollPane(table);
    // Preferred size of the table area, 320 x 200 pixels.
    tableScroll.setPreferredSize(new Dimension(320, 200));

    filterButton = new JButton("Filter");
    // This panel handles both buttons; actionPerformed tells them apart by source.
    filterButton.addActionListener(this);
    selectAllButton = new JButton("Select all");
    selectAllButton.addActionListener(this);

    tableActions = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    tableActions.add(filterButton);
    tableActions.add(selectAllButton);

    tablePanel = new JPanel(new BorderLayout());
    tablePanel.add(tableScroll, BorderLayout.CENTER);
    tablePanel.add(tableActions, BorderLayout.SOUTH);
    add(tablePanel, BorderLayout.CENTER);

    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
  }

  /**
   * Returns the internal {@link JTable} used by this panel. You can then use it to add extra
   * UI-related properties to this panel.
   * 
   * @return the internal {@link JTable} used by this panel
   */
  public final JTable getTable() {
    return table;
  }

  /**
   * Sets the items selection mode to use in this dialog.
   * 
   * @param mode items selection mode
   */
  public final void setItemSelectionMode(ItemChooserTableModel.ItemSelection mode) {
    // Delegated to the table model, which holds the selection state.
    tableModel.setSelectionMode(mode);
  }

  /**
   * Checks if the current items selection is valid.
   * 
   * @return true if the selection is valid, false otherwise
   */
  public final boolean isSelectionValid() {
    return tableModel.isSelectionValid();
  }

  /**
   * Returns the item indexed by the specified index.
   * 
   * @param index index of the item to return
   * @return the item indexed by the specified index
   */
  public final T getItem(int index) {
    return tableModel.getItem(index);
  }

  /**
   * Returns the set of items handled by the dialog. This method is supplied should you need to
   * access any of the items handled by this dialog.
   * 
   * @return the set of items handled by this dialog
   */
  public final List<T> getItems() {
    return tableModel.getItems();
  }

  /**
   * Returns the set of items selected by the user.
   * 
   * @return the list of items selected by the user
   */
  public final List<T> getSelectedItems() {
    return tableModel.getSelectedItems();
  }

  /**
   * Checks if an item has been selected.
   * 
   * @param item the item to check for selection
   * @return true if the item is selected, false if not
   */
  public final boolean isSelected(T item) {
    return tableModel.isSelected(item);
  }

  /**
   * Checks if an item has been selected.
   * 
   * @param index index of the item to check for selection
   * @return true if the item is selected, false if not
   */
  public final boolean isSelected(int index) {
    return tableModel.isSelected(index);
  }

  /**
   * Modifies the selection state of a list of items.
   * 
   * @param items list of items to select or unselect
   * @param select true to select the items, false to unselect them
   */
  public final void setSelected(Collection<T> items, Boolean select) {
    tableModel.setSelected(items, select);
  }

  /**
   * Checks if the item filtering is enabled, ie if the filter button is visible.
   * 
   * @return true if the filter button is visible, false if not
   */
  public final boolean isFilteringAllowed() {
    // The button's visibility is the only record of whether filtering is allowed.
    return filterButton.isVisible();
  }

  /**
   * Enables or disables the item filtering service.
   * 
   * @param allow true to enable filtering, false to disable it
   */
  public final void setFilteringAllowed(boolean allow) {
    filterButton.setVisible(allow);
  }

  /**
   * Sets the item filter to use for filtering in this list. The filter is handed to the internal
   * {@link JFilteredList} when it is shown; if the filter is null, none is handed.
   * 
   * @param filter filter to use, or null to remove any assigned filter
   */
  public final void setFilter(JFilteredList.Filter<T> filter) {
    // Only stored here. It reaches a JFilteredList when the filter button is pressed, so a change
    // applies from the next press.
    this.filter = filter;
  }

  /**
   * Sets the cell renderer for this dialog. The renderer is used by the internal
   * {@link JFilteredList} to display items. If the renderer is null, the default set by the
   * {@link JFilteredList} is used.
   * 
   * @param renderer cell renderer to use
   */
  public final void setFilterCellRenderer(ListCellRenderer renderer) {
    // Stored until the next press of the filter button; null keeps the JFilteredList default.
    this.filterCellRenderer = renderer;
  }

  /**
   * Adds a new listener on the item selection model.
   * 
   * @param l new listener to add to this panel
   */
  public final void addItemSelectionListener(TableModelListener l) {
    // Listens to the table model, unlike addListSelectionListener, which listens to row selection
    // in the JTable.
    tableModel.addTableModelListener(l);
  }

  /**
   * Removes a listener on the item selection model.
   * 
   * @param l listener to remove from this panel
   */
  public final void removeItemSelectionListener(TableModelListener l) {
    tableModel.removeTableModelListener(l);
  }

  /**
   * Adds a new listener on the table row selection model.
   * 
   * @param l new listener to add to this panel
   */
  public final void addListSelectionListener(ListSelectionListener l) {
    table.getSelectionModel().addListSelectionListener(l);
  }

  /**
   * Removes a listener on the table row selection model.
   * 
   * @param l listener to remove from this panel
   */
  public final void removeListSelectionListener(ListSelectionListener l) {
    table.getSelectionModel().removeListSelectionListener(l);
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    Object src = e.getSource();
    // Sources are compared by identity. "Select all" passes every item with TRUE and never
    // unselects. The filter branch builds a fresh JFilteredList over all items on each press.
    if (src == selectAllButton) {
      /* Action: Select all button */
      setSelected(tableModel.getItems(), Boolean.TRUE);
    } else if (src == filterButton) {
      /* Action: Filter list button */
      JFilteredList<T> list = new JFilteredList<T>(tableModel.getItems());
      // A null filter or renderer leaves the list's own defaults in place.
      if (filter != null) list.setFilter(filter);
      if (filterCellRenderer != null) list.setCellRenderer(filterCellRenderer);
      // Items chosen in the filter dialog are only added with TRUE; nothing is passed for
      // unselecting, and nothing happens when showDialog returns false.
      if (list.showDialog(this, "Filtering list")) {
        setSelected(list.getSelectedItems(), Boolean.TRUE);
      }
    }
  }

}
