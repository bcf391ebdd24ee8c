/*
 * Puts a JDOMElementList in a scroll pane, with a fixed vertical toolbar of add and remove buttons
 * on its right. One ActionAdapter serves both buttons and tells them apart by the event source:
 * add appends a new child element, and remove deletes every selected row. Button icons are loaded
 * as classpath resources by the names in CommonIcons.
 */
package org.cytetor.common.editor.jdom;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import org.cytetor.common.icon.CommonIcons;
import org.jdom.Element;

public class JDOMElementListPanel extends JPanel
{
    /**
     * Created at field initialization, so it already exists when the constructor body registers it
     * on both buttons.
     */
    private final ActionAdapter defaultActionAdapter = new ActionAdapter();

    protected final JButton addButton = new JButton(
        new ImageIcon(this.getClass().getResource("/" + CommonIcons.LIST_ADD_16))
    );

    protected final JButton delButton;

    protected final JToolBar listActions;

    protected final JDOMElementList list;

    protected final JScrollPane listScroll;

    public JDOMElementListPanel(final Element element, final String childName, final List<String> childAttrs)
    {
        this.addButton.addActionListener(this.defaultActionAdapter);
        this.delButton = new JButton(new ImageIcon(this.getClass().getResource("/" + CommonIcons.LIST_REMOVE_16)));
        this.delButton.addActionListener(this.defaultActionAdapter);

        this.listActions = new JToolBar(JToolBar.VERTICAL);
        this.listActions.setFloatable(false);
        this.listActions.add(this.addButton);
        this.listActions.add(this.delButton);

        this.list = new JDOMElementList(element, childName, childAttrs);
        this.listScroll = new JScrollPane(this.list);

        this.setLayout(new BorderLayout());
        this.add(this.listScroll, BorderLayout.CENTER);
        this.add(this.listActions, BorderLayout.EAST);
    }

    public final JDOMElementList getList()
    {
        return this.list;
    }

    final class ActionAdapter implements ActionListener
    {
        public final void actionPerformed(final ActionEvent ev)
        {
            final Object source = ev.getSource();

            if (source == JDOMElementListPanel.this.addButton) {

                JDOMElementListPanel.this.list.addElement();
            }
            else if (source == JDOMElementListPanel.this.delButton) {

                // Indices are sorted and removed from highest to lowest, so each removal leaves
                // the lower indices pointing at the same rows; for selection {1, 3}, row 3 goes
                // first, then row 1.
                final int[] selected = JDOMElementListPanel.this.list.getSelectedIndices();
                Arrays.sort(selected);

                for (int i = selected.length - 1; 0 <= i; --i) {
                    JDOMElementListPanel.this.list.removeElement(selected[i]);
                }

                // Clears the selection once rows have shifted, so no old index stays selected.
                JDOMElementListPanel.this.list.getSelectionModel().clearSelection();
            }
        }
    }
}
