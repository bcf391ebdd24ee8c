package org.cytetor.common.widget;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * This class extends {@link JDialogPanel} and provides a simple top-layout panel to require
 * information filling from user.
 * 
 */
public class JFormPanel extends JDialogPanel {

  protected final HashMap<JComponent, String> fields;

  private int nextRow;

  /**
   * Creates and returns a new instance of {@code JFormPanel}.
   */
  public JFormPanel() {
    super(new GridBagLayout());
    fields = new HashMap<JComponent, String>();
    dispositionConstraints = BorderLayout.NORTH;
  }

  /**
   * Adds a new label-component bound.
   * 
   * @param comp the component holding the requested information
   */
  public void addField(JComponent comp) {
    addField(comp, null);
  }

  /**
   * Adds a new label-component bound.
   * 
   * @param comp the component holding the requested information
   * @param label the label of the requested information
   */
  public void addField(JComponent comp, String label) {
    GridBagConstraints constraints = new GridBagConstraints();
    // Each field takes its own new row of three cells: label, separator, component.
    constraints.gridy = nextRow++;
    constraints.anchor = GridBagConstraints.LINE_START;
    constraints.insets = new Insets(2, 2, 2, 2);

    constraints.gridx = 0;
    add(new JLabel(label), constraints);

    constraints.gridx = 1;
    // The " : " separator appears only for a label that is neither null nor blank.
    add(new JLabel(label != null && !label.trim().isEmpty() ? " : " : ""), constraints);

    constraints.gridx = 2;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    // Only the component column takes extra width.
    constraints.weightx = 1;
    add(comp, constraints);

    fields.put(comp, label);
  }

  @Override
  public void remove(Component c) {
    super.remove(c);
    fields.remove(c);
  }

  @Override
  public void remove(int ndx) {
    // Looked up before super.remove, because afterwards the index points at another child.
    Component c = getComponent(ndx);
    boolean field = fields.containsKey(c);
    int row = ((GridBagLayout) getLayout()).getConstraints(c).gridy;
    fields.remove(c);
    super.remove(ndx);
    if (field) {
      removeRowLabels(row);
    }
  }

  private void removeRowLabels(int row) {
    GridBagLayout layout = (GridBagLayout) getLayout();
    for (Component c : getComponents()) {
      if (c instanceof JLabel && !fields.containsKey(c) && layout.getConstraints(c).gridy == row) {
        super.remove(c);
      }
    }
  }

  @Override
  public void removeAll() {
    fields.clear();
    nextRow = 0;
    super.removeAll();
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // Only registered field components follow; the label cells keep their state.
    for (JComponent c : fields.keySet()) {
      c.setEnabled(enabled);
    }
  }
}
