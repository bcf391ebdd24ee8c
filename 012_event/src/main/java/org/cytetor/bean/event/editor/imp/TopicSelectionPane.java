/*
 * Shows and edits the topic children of a JDOM element as a list of their name attributes, with
 * toolbar buttons to add or remove topics. Adding opens a confirm dialog that holds an editable
 * combo. The combo is filled from the editor context's declared topics minus those already listed,
 * so the user can pick one or type a new name. The model is bound to one element at a time, and
 * setElement rebinds it, which lets one pane be reused across outputs or for a handler method.
 */
package org.cytetor.bean.event.editor.imp;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import org.cytetor.common.editor.IEditorContext;
import org.cytetor.common.editor.jdom.JDOMAttributeListModel;
import org.cytetor.common.icon.CommonIcons;
import org.jdom.Element;

public class TopicSelectionPane
    extends JPanel
    implements ActionListener
{

    protected final IEditorContext ectx;
    /**
     * Element whose topic children are listed and edited; setElement replaces it.
     */
    protected Element lmen;
    
    protected JLabel topcLabel;
    protected JComboBox topcSelectionBox;
    protected JLabel topcSelectionLabel;
    protected JPanel topcSelectionMessage;
    protected JDOMAttributeListModel topcListModel;
    protected JList topcList;
    protected JScrollPane topcListScroll;
    protected JButton addButton;
    protected JButton delButton;
    protected JToolBar actionBar;
    
    public TopicSelectionPane(IEditorContext ectx, Element lmen) {
        super();
        
        this.ectx = ectx;
        this.lmen = lmen;

        topcSelectionBox = new JComboBox();
        // Editable, so a topic that is not among the declared ones can still be typed in.
        topcSelectionBox.setEditable(true);
        topcSelectionLabel = new JLabel("Enter topic name: ");
        topcSelectionLabel.setLabelFor(topcSelectionBox);
        topcSelectionMessage = new JPanel();
        topcSelectionMessage.add(topcSelectionLabel);
        topcSelectionMessage.add(topcSelectionBox);
        
        topcLabel = new JLabel("Topics:");
        topcLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        // Each row is one topic child of lmen, shown by its name attribute.
        topcListModel = new JDOMAttributeListModel(lmen, "topic", "name");
        topcList = new JList(topcListModel);
        topcListScroll = new JScrollPane(topcList);
        
        addButton = new JButton(new ImageIcon(getClass().getResource("/" + CommonIcons.LIST_ADD_16)));
        addButton.addActionListener(this);
        delButton = new JButton(new ImageIcon(getClass().getResource("/" + CommonIcons.LIST_REMOVE_16)));
        delButton.addActionListener(this);
        actionBar = new JToolBar(JToolBar.VERTICAL);
        actionBar.setFloatable(false);
        actionBar.add(addButton);
        actionBar.add(delButton);
        
        setLayout(new BorderLayout());
        add(topcLabel, BorderLayout.NORTH);
        add(topcListScroll, BorderLayout.CENTER);
        add(actionBar, BorderLayout.EAST);
    }
    
    /**
     * Rebinds the list to another element without rebuilding the pane.
     */
    public final void setElement(Element lmen) {
        this.lmen = lmen;
        topcListModel.setElement(lmen);
    }
    
    @Override
    public final void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        
        if (source == addButton) {
            // offer only declared topics that are not yet in the list
            Collection topics = ectx.getDeclaredTopics();
            // Removes the names already listed from the collection the context returned; for
            // example, declared a, b, c with b listed leaves a and c.
            topics.removeAll(topcListModel.getNames());
            topcSelectionBox.setModel(new DefaultComboBoxModel(topics.toArray()));
            // No preselection, so the combo opens empty instead of on the first offered topic.
            topcSelectionBox.setSelectedIndex(-1);
            
            if (JOptionPane.showConfirmDialog(
                    TopicSelectionPane.this,
                    topcSelectionMessage,
                    "New topic",
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
                
                // The selected item is either the chosen entry or the typed text, and it is added
                // only when the dialog ends with OK.
                topcListModel.addItem((String) topcSelectionBox.getSelectedItem());
            }
            
        } else if (source == delButton) {
            int[] selectedIndices = topcList.getSelectedIndices();
            // Sorting fixes ascending order for the backward loop: with rows 0 and 2 selected, row
            // 2 is removed first, so row 0 is unaffected.
            Arrays.sort(selectedIndices);
            
            // remove from the end so the remaining indices stay valid
            for (int i = selectedIndices.length - 1; i >= 0; i--) {
                topcListModel.removeItem(selectedIndices[i]);
            }
            // Clears the selection so that no stale indices remain after the rows have shifted.
            topcList.clearSelection();
        }
    }
    
}
