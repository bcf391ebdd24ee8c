package org.cytetor.common.widget;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

import org.cytetor.common.widget.model.GenericListModel;

/**
 * This class extends {@link JDialogPanel} and implements a simple list that can be used to easily
 * present a {@link List} of objects.
 * 
 * @param <T> the specific type of items handled by this list
 */
public class JGenericList<T> extends JDialogPanel implements MouseListener {

  protected GenericListModel<T> listModel;

  protected JList               list;

  protected JScrollPane         listScroll;

  /**
   * Creates and returns a new instance of {@code JGenericList}.
   * <p>
   * The list is initially assigned an empty set of items.
   */
  public JGenericList() {
    this(new ArrayList<T>());
  }

  /**
   * Creates and returns a new instance of {@code JGenericList}.
   * 
   * @param items initial set of items to display by this dialog
   */
  public JGenericList(List<T> items) {
    super(new BorderLayout(5, 5));
    listModel = new GenericListModel<T>(items);
    list = new JList<T>(listModel);
    // Drops any bold style from the look-and-feel list font.
    list.setFont(list.getFont().deriveFont(Font.PLAIN));
    // Clicks reach mouseClicked, where a double click validates the dialog.
    list.addMouseListener(this);
    listScroll = new JScrollPane(list);
    add(listScroll, BorderLayout.CENTER);
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
  }

  /**
   * Returns the internal {@link JList} handled by this panel. This method should be used only when
   * some of the standard methods provided by this panel does not live up to your requirements.
   * 
   * @return the internal {@link JList}
   */
  public final JList getJList() {
    return list;
  }

  /**
   * Sets the set of items to display by this list.
   * 
   * @param items new set of items to display by this dialog
   */
  public final void setModel(List<T> items) {
    // A new model wraps the items on each call, so a model obtained earlier from getModel no
    // longer drives the list.
    listModel = new GenericListModel<T>(items);
    list.setModel(listModel);
  }

  /**
   * Returns the model of the internal component of this panel, ie a {@link GenericListModel} object
   * instead of a classical model. You should rather use {@link #getItems()} to get the list of
   * items currently handled by this component.
   * 
   * @return the internal component model
   */
  public final GenericListModel<T> getModel() {
    return listModel;
  }

  /**
   * Returns the list of items currently displayed in this list, as given by the model.
   * 
   * @return the list of items currently displayed in this dialog
   */
  public final List<T> getItems() {
    return listModel.getItems();
  }

  /**
   * Sets the selection mode to use when selecting items in the list (see the constants defined in
   * the {@link javax.swing.ListSelectionModel} class for these modes).
   * 
   * @param mode new selection mode
   */
  public final void setSelectionMode(int mode) {
    list.setSelectionMode(mode);
  }

  /**
   * Sets the currently selected item.
   * 
   * @param item item to select
   */
  public final void setSelectedItem(T item) {
    // false means the list does not scroll to the item. JList compares with equals; a null item,
    // or one not in the list, clears the selection.
    list.setSelectedValue(item, false);
  }

  /**
   * Returns the (first) selected item.
   * 
   * @return currently selected item, null if no item is currently selected
   */
  @SuppressWarnings("unchecked")
  public final T getSelectedItem() {
    return (T) list.getSelectedValue();
  }

  /**
   * Returns the list of selected items. If no item is selected, the list is empty, but never null.
   * 
   * @return list of currently selected items
   */
  @SuppressWarnings("unchecked")
  public final List<T> getSelectedItems() {
    List<T> values = new ArrayList<T>();
    // Values come in increasing index order; an empty array when nothing is selected gives an
    // empty list.
    Object[] objs = list.getSelectedValues();
    for (Object obj : objs) {
      values.add((T) obj);
    }
    return values;
  }

  /**
   * Assigns a new cell renderer to this list.
   * 
   * @param renderer cell renderer to assign
   */
  public final void setCellRenderer(ListCellRenderer renderer) {
    list.setCellRenderer(renderer);
  }

  @Override
  public final void mouseClicked(MouseEvent ev) {
    // A double click with no selected item does nothing, so the dialog cannot be validated with an
    // empty selection.
    if (list.getSelectionModel().isSelectionEmpty()) return;
    // a double click on an item validates the dialog
    if (ev.getClickCount() == 2 && dialog != null && dialog.isVisible()) {
      // Applies only while the dialog exists and is visible; the flag is set before the dialog is
      // hidden.
      validated = true;
      dialog.setVisible(false);
    }
  }

  @Override
  public final void mouseEntered(MouseEvent e) {
    // nop
  }

  @Override
  public final void mouseExited(MouseEvent e) {
    // nop
  }

  @Override
  public final void mousePressed(MouseEvent e) {
    // nop
  }

  @Override
  public final void mouseReleased(MouseEvent e) {
    // nop
  }
}
