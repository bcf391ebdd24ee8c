/*
 * Shows and edits the output children of a JDOM element as a list of their name attributes, with a
 * vertical toolbar to add or remove outputs. The JDOMAttributeListModel holds the element and
 * reads and writes its output children, while the JList only displays the model. setElement
 * rebinds the model to another element. Selection queries and listener registration are forwarded
 * to the inner list, so an owner such as the publisher editor can react when the chosen output
 * changes.
 */
package org.cytetor.bean.event.editor.imp;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionListener;

import org.cytetor.common.editor.IEditorContext;
import org.cytetor.common.editor.jdom.JDOMAttributeListModel;
import org.cytetor.common.icon.CommonIcons;
import org.jdom.Element;

public class OutputSelectionPane
    extends JPanel
    implements ActionListener
{

    protected final IEditorContext ectx;
    /**
     * Element whose output children are listed; setElement replaces it.
     */
    protected Element lmen;
    
    protected JLabel outpLabel;
    protected JTextField outpSelectionField;
    protected JLabel outpSelectionLabel;
    protected JPanel outpSelectionMessage;
    protected JDOMAttributeListModel outpListModel;
    protected JList outpList;
    protected JScrollPane outpListScroll;
    protected JButton addButton;
    protected JButton delButton;
    protected JToolBar actionBar;
    
    public OutputSelectionPane(IEditorContext ectx, Element lmen) {
        super();
        
        this.ectx = ectx;
        this.lmen = lmen;
        
        outpSelectionField = new JTextField(20);
        outpSelectionLabel = new JLabel("Enter output name: ");
        outpSelectionLabel.setLabelFor(outpSelectionField);
        outpSelectionMessage = new JPanel();
        outpSelectionMessage.add(outpSelectionLabel);
        outpSelectionMessage.add(outpSelectionField);
        
        outpLabel = new JLabel("Outputs:");
        outpLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        // Each row is one output child of lmen, shown by its name attribute.
        outpListModel = new JDOMAttributeListModel(lmen, "output", "name");
        outpList = new JList(outpListModel);
        outpListScroll = new JScrollPane(outpList);
        
        // The leading slash resolves the icon from the root of the class path rather than from
        // this class's package.
        addButton = new JButton(new ImageIcon(getClass().getResource("/" + CommonIcons.LIST_ADD_16)));
        addButton.addActionListener(this);
        delButton = new JButton(new ImageIcon(getClass().getResource("/" + CommonIcons.LIST_REMOVE_16)));
        delButton.addActionListener(this);
        actionBar = new JToolBar(JToolBar.VERTICAL);
        actionBar.setFloatable(false);
        actionBar.add(addButton);
        actionBar.add(delButton);
        
        setLayout(new BorderLayout());
        add(outpLabel, BorderLayout.NORTH);
        add(outpListScroll, BorderLayout.CENTER);
        add(actionBar, BorderLayout.EAST);
    }
    
    /**
     * Rebinds the list to another element without rebuilding the pane.
     */
    public final void setElement(Element lmen) {
        this.lmen = lmen;
        outpListModel.setElement(lmen);
    }
    
    /**
     * JList reports the lowest selected row, or -1 when nothing is selected, so callers check
     * isSelectionEmpty first, as the publisher editor does.
     */
    public final Element getSelectedElement() {
        return outpListModel.getItem(outpList.getSelectedIndex());
    }
    
    public final boolean isSelectionEmpty() {
        return outpList.isSelectionEmpty();
    }
    
    public final void setSelectionMode(int selectionMode) {
        outpList.setSelectionMode(selectionMode);
    }

    /**
     * Listeners see selection events of the inner list, so event sources and indices refer to
     * outpList.
     */
    public final void addListSelectionListener(ListSelectionListener listSelectionListener) {
        outpList.addListSelectionListener(listSelectionListener);
    }
    
    public final void removeListSelectionListener(ListSelectionListener listSelectionListener) {
        outpList.removeListSelectionListener(listSelectionListener);
    }
    
    @Override
    public final void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        
        if (source == addButton) {
            // Cancelling the dialog returns null, so nothing is added; otherwise the text as typed
            // becomes a new output name.
            String outputName = JOptionPane.showInputDialog(
                    OutputSelectionPane.this,
                    "New output name: ",
                    "Add output",
                    JOptionPane.PLAIN_MESSAGE);
            
            if (outputName != null) {
                outpListModel.addItem(outputName);
            }
            
        } else if (source == delButton) {
            int[] selectedIndices = outpList.getSelectedIndices();
            // Sorting fixes ascending order for the backward loop: with rows 1 and 3 selected, row
            // 3 is removed first, so row 1 still names the same output.
            Arrays.sort(selectedIndices);
            
            // remove from the end so the remaining indices stay valid
            for (int i = selectedIndices.length - 1; i >= 0; i--) {
                outpListModel.removeItem(selectedIndices[i]);
            }
            // Clears the selection so that listeners see it empty, rather than indices that now
            // point at other rows or at none.
            outpList.clearSelection();
        }
    }
    
}
