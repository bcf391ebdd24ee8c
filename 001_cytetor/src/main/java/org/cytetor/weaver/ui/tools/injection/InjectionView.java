/*
 * Dialog panel for inspecting injection: a filter text field on top, the InjectionTree in the
 * centre and a "Show only errors" check box below. It listens to the field's document and to the
 * box, and forwards each change to the tree, which rebuilds its model every time.
 */
package org.cytetor.weaver.ui.tools.injection;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.cytetor.common.widget.JDialogPanel;
import org.cytetor.common.widget.JHeaderPanel;
import org.cytetor.weaver.module.Module;

public class InjectionView extends JDialogPanel implements
    DocumentListener, ItemListener {

  // Some reference
  private final Module  module;
  // Components
  JLabel                fltrLabel;
  JTextField            fltrField;
  JPanel                fltrPanel;
  JCheckBox             soerBox;
  
  InjectionTree         tree;
  JScrollPane           treeScroll;
  
  public InjectionView(Module root) {
    this.module = root;
  
    // Build components
    this.fltrField  = new JTextField(30);
    fltrField.getDocument().addDocumentListener(this);
    this.fltrLabel  = new JLabel("Filter : ");
    fltrLabel.setLabelFor(fltrField);
    this.fltrPanel  = new JPanel(new FlowLayout(FlowLayout.LEFT));
    fltrPanel.add(fltrLabel);
    fltrPanel.add(fltrField);
    
    // The tree collects the proxy data once here; the filter and the error toggle only work on
    // that collected set.
    this.tree       = new InjectionTree(root);
    this.treeScroll = new JScrollPane(tree);
    this.soerBox    = new JCheckBox("Show only errors", false);
    soerBox.addItemListener(this);
    
    setDialogHeader(new JHeaderPanel("Injection summary",
        "A short way to inspect injection inside the current module configuration"));
    setLayout(new BorderLayout(5,5));
    setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

    add(fltrPanel, BorderLayout.NORTH);
    add(treeScroll, BorderLayout.CENTER);
    add(soerBox,   BorderLayout.SOUTH);
  }

  public final Module   getModule() {
    return module;
  }
  
  /**
   * Shows the panel in a dialog with the single action okAction, which is also the default one.
   */
  public final boolean	showDialog(Component parent) {
    return super.showDialog(parent, "Injection inspector",
              new String[]{"okAction"}, "okAction");
  }
  
  /**
   * All three document callbacks pass the full current text, so typing, deleting or pasting each
   * re-filters from the complete bean set.
   */
  @Override
  public final void changedUpdate(DocumentEvent e) {
    tree.setFilter(fltrField.getText());
  }

  @Override
  public final void insertUpdate(DocumentEvent e) {
    tree.setFilter(fltrField.getText());
  }

  @Override
  public final void removeUpdate(DocumentEvent e) {
    tree.setFilter(fltrField.getText());
  }

  @Override
  public final void itemStateChanged(ItemEvent e) {
    tree.setShowOnlyErrors(e.getStateChange() == ItemEvent.SELECTED);
  }
  
}
