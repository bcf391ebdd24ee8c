/*
 * Wraps a JDOMElementTable in a scroll pane whose vertical scroll bar is always shown, with a
 * fixed vertical toolbar of add and remove buttons on its right. All constructors lead to the
 * five-argument one, which builds the table model from the parent element, child name, attribute
 * list and default values. A shared ActionAdapter appends a row for the add button and removes
 * every selected row for the remove button.
 */
package org.cytetor.common.editor.jdom;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;

import org.cytetor.common.icon.CommonIcons;
import org.jdom.Element;

public class JDOMElementTablePanel extends JPanel
{
    private final ActionAdapter defaultActionAdapter = new ActionAdapter();

    protected final JButton addButton = new JButton(
        new ImageIcon(this.getClass().getResource("/" + CommonIcons.LIST_ADD_16))
    );

    protected final JButton delButton;

    protected final JToolBar tableActions;

    protected final JDOMElementTable table;

    protected final JScrollPane tableScroll;

    /**
     * Takes all settings from the binding: its attribute names become the columns and its
     * attribute headers become the header texts.
     */
    public JDOMElementTablePanel(
        final Element parent, final JDOMElementTableBinding binding)
    {
        this(parent, binding.getChildName(), binding.getAttributeNames(), binding.getAttributeHeaders(), binding.getDefaultValues());
    }

    /**
     * The third list names the attributes shown as columns and the fourth gives the header texts;
     * no default values are passed, so new cells start empty.
     */
    public JDOMElementTablePanel(
        final Element parent, final String childName, final List<String> childAttrs, final List<String> attrNames)
    {
        this(parent, childName, childAttrs, attrNames, null);
    }

    public JDOMElementTablePanel(
        final Element parent, final String childName, final List<String> childAttrs, final List<String> attrNames, final Map<String, String> defValues)
    {
        this.addButton.addActionListener(this.defaultActionAdapter);
        this.delButton = new JButton(new ImageIcon(this.getClass().getResource("/" + CommonIcons.LIST_REMOVE_16)));
        this.delButton.addActionListener(this.defaultActionAdapter);

        this.tableActions = new JToolBar(JToolBar.VERTICAL);
        this.tableActions.setFloatable(false);
        this.tableActions.add(this.addButton);
        this.tableActions.add(this.delButton);

        // The column count comes from childAttrs; the attrNames list only sets the header labels,
        // matched by position.
        this.table = new JDOMElementTable(
            new JDOMElementTableModel(parent, childName, childAttrs, defValues),
            attrNames
        );
        this.tableScroll = new JScrollPane(this.table);
        this.tableScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        this.setLayout(new BorderLayout());
        this.add(this.tableScroll, BorderLayout.CENTER);
        this.add(this.tableActions, BorderLayout.EAST);
    }

    public final JDOMElementTable getTable()
    {
        return this.table;
    }

    final class ActionAdapter implements ActionListener
    {
        public final void actionPerformed(final ActionEvent ev)
        {
            final Object source = ev.getSource();

            // The source is compared with equals against each button; events from any other source
            // do nothing.
            if (source.equals(JDOMElementTablePanel.this.addButton)) {

                JDOMElementTablePanel.this.table.addRow();
            }
            else if (source.equals(JDOMElementTablePanel.this.delButton)) {

                JDOMElementTablePanel.this.table.removeSelectedRows();
            }
        }
    }
}
