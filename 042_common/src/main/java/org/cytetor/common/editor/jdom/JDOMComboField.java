/*
 * Combo field bound to a JDOM attribute. setAttribute selects the attribute's current value
 * without writing back, and each later selection writes the selected item's string form into the
 * attribute. Each constructor builds a DefaultComboBoxModel from its items and passes it to the
 * model constructor, which registers the listener.
 */
package org.cytetor.common.editor.jdom;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.cytetor.common.widget.field.JComboField;
import org.jdom.Attribute;

@SuppressWarnings("serial")
public class JDOMComboField extends JComboField {

  protected final ItemListener itemAdapter;
  protected Attribute attr;

  public JDOMComboField() {
    this(new DefaultComboBoxModel());
  }

  public JDOMComboField(Object... items) {
    this(new DefaultComboBoxModel(items));
  }

  public JDOMComboField(Vector<?> items) {
    this(new DefaultComboBoxModel(items));
  }

  public JDOMComboField(Collection<?> items) {
    this(new DefaultComboBoxModel(items.toArray()));
  }

  public JDOMComboField(ComboBoxModel dataModel) {
    super(dataModel);

    itemAdapter = new ItemAdapter();
    addItemListener(itemAdapter);
  }

  /**
   * The value goes straight to the model, bypassing the combo box's own setSelectedItem handling.
   */
  public final void setSelectedItem(Object value) {
    dataModel.setSelectedItem(value);
  }

  public final void setAttribute(Attribute a) {
    attr = a;

    // The listener is removed while the value is selected, so the item event caused by loading
    // does not write back into the attribute.
    removeItemListener(itemAdapter);
    setSelectedItem(a.getValue());
    addItemListener(itemAdapter);
  }

  final class ItemAdapter implements ItemListener {

    @Override
    public final void itemStateChanged(ItemEvent e) {
      // Only SELECTED events write; the DESELECTED event for the old item is ignored. Before
      // setAttribute, attr is null and a selection throws.
      if (e.getStateChange() == ItemEvent.SELECTED)
        attr.setValue(String.valueOf(e.getItem()));
    }

  }
}
