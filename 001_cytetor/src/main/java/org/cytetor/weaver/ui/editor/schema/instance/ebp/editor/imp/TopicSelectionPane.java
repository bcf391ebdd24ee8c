/*
 * Shows and edits the topic names held under a JDOM element, as a list with add and remove
 * buttons. The list model reads the name attribute of the element's topic children, and both
 * button handlers work only through that model. Adding offers the context's declared topics that
 * are not yet listed, in an editable combo box inside a confirm dialog. Removing drops every
 * selected row.
 */
package org.cytetor.weaver.ui.editor.schema.instance.ebp.editor.imp;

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
import javax.swing.SwingConstants;

import org.cytetor.common.editor.IEditorContext;
import org.cytetor.common.editor.jdom.JDOMAttributeListModel;
import org.cytetor.common.icon.CommonIcons;
import org.jdom.Element;

public class TopicSelectionPane extends JPanel implements ActionListener {

    protected final IEditorContext ectx;

    // lazy initialized
    protected Element lmen;

    // lazy initialized
    // Widgets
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

    /**
     * Builds every widget once. The selection box and its labelled panel are never added to this
     * pane; they are shown only inside the add dialog.
     */
    public TopicSelectionPane(IEditorContext ectx, Element lmen) {

        this.ectx = ectx;
        this.lmen = lmen;

        // Contains topic list
        topcLabel = new JLabel("Topics:");
        topcLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        topcListModel = new JDOMAttributeListModel(lmen, "topic", "name");
        topcList = new JList(topcListModel);
        topcListScroll = new JScrollPane(topcList);

        // Label and selection box, for add
        topcSelectionBox = new JComboBox();
        // Editable, so a topic that is not declared can also be typed in.
        topcSelectionBox.setEditable(true);
        topcSelectionLabel = new JLabel("Enter topic name: ");
        topcSelectionLabel.setLabelFor(topcSelectionBox);
        topcSelectionMessage = new JPanel();
        topcSelectionMessage.add(topcSelectionLabel);
        topcSelectionMessage.add(topcSelectionBox);

        // Operation buttons
        addButton = new JButton(new ImageIcon(getClass().getResource(
                '/' + CommonIcons.LIST_ADD_16)));
        addButton.addActionListener(this);
        delButton = new JButton(new ImageIcon(getClass().getResource(
                '/' + CommonIcons.LIST_REMOVE_16)));
        delButton.addActionListener(this);
        actionBar = new JToolBar(SwingConstants.VERTICAL);
        actionBar.setFloatable(false);
        actionBar.add(addButton);
        actionBar.add(delButton);

        setLayout(new BorderLayout());
        add(topcLabel, BorderLayout.NORTH);
        add(topcListScroll, BorderLayout.CENTER);
        add(actionBar, BorderLayout.EAST);
    }

    /**
     * Keeps the field and the list model on the same element. The model is rebound rather than
     * replaced, so the JList keeps its model.
     */
    public final void setElement(Element lmen) {
        this.lmen = lmen;
        topcListModel.setElement(lmen);
    }

    /*
     * Listener for buttons: addButton, delButton
     */
    @Override
    public final void actionPerformed(ActionEvent e) {

        // Both buttons share this listener, so the source picks the branch; any other source does
        // nothing.
        final Object c = e.getSource();
        int rc;

        if (c == addButton) {

            // Reset selection box
            Collection<String> topicNames = ectx.getDeclaredTopics();
            // Drops names that are already listed: with a, b and c declared and a listed, the box
            // offers b and c. This changes the collection the context returned, so that collection
            // must be modifiable.
            topicNames.removeAll(topcListModel.getNames());
            topcSelectionBox.setModel(new DefaultComboBoxModel(topicNames
                    .toArray()));
            // With no initial selection, the editable field starts empty.
            topcSelectionBox.setSelectedIndex(-1);

            // Show dialog
            rc = JOptionPane
                    .showConfirmDialog(this, topcSelectionMessage, "New topic",
                            JOptionPane.OK_CANCEL_OPTION, -1);
            // Cancelling or closing the dialog adds nothing. The -1 message type is PLAIN_MESSAGE,
            // so the dialog shows no icon.
            if (rc == JOptionPane.OK_OPTION) {
                topcListModel.addItem((String) topcSelectionBox
                        .getSelectedItem());
            }
        }

        else if (c == delButton) {

            // Delete selected topics
            int[] selected = topcList.getSelectedIndices();
            // Removing from the highest index down keeps the lower indices valid, because each
            // removal shifts the later rows up. With rows 1 and 3 selected, row 3 goes first, then
            // row 1.
            Arrays.sort(selected);
            for (int i = selected.length - 1; i >= 0; i--) {
                topcListModel.removeItem(selected[i]);
            }
            topcList.clearSelection();
        }
    }
}
