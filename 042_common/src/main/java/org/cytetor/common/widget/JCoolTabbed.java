package org.cytetor.common.widget;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.event.EventListenerList;

/**
 * JCoolTabbed is a component that provides simple tabbed panes implementation
 * than the JTabbedPanes.
 *
 */
public class JCoolTabbed extends JPanel implements ItemListener {

    private static final Insets TAB_INSETS = new Insets(2, 2, 2, 2);

    /**
     * Registered ItemListeners to JCoolTabbed component.
     *
     */
    protected final EventListenerList listenerList = new EventListenerList();

    private final Map<JToggleButton, JComponent> tabMapping;
    private JToggleButton selectedTab = null;
    private JToolBar tabs;
    private JViewport viewport;

    /**
     * Create JCoolTabbed with the tabs placed vertically on the west side.
     */
    public JCoolTabbed() {
        super();

        tabMapping = new HashMap<JToggleButton, JComponent>();

        tabs = new JToolBar(JToolBar.VERTICAL);
        tabs.setFloatable(false);
        viewport = new JViewport();

        setLayout(new BorderLayout());
        add(tabs, BorderLayout.WEST);
        add(viewport, BorderLayout.CENTER);
    }

    /**
     * Create new tab into JCoolTabbed with specified action, component to being tab label.
     *
     * @param action
     * @param component
     */
    public final void addTab(Action action, JComponent component) {
        addTab((String) action.getValue(Action.NAME),
                (Icon) action.getValue(Action.SMALL_ICON),
                component);
    }

    /**
     * Create new tab into JCoolTabbed with specified text, icon, component to being tab label.
     *
     * @param text
     * @param tabIcon
     * @param component
     */
    public final void addTab(String text, Icon tabIcon, JComponent component) {
        JIconList iconList = new JIconList(new Icon[] {tabIcon, new JTextIcon(text)});
        JToggleButton tab = new JToggleButton(new JIcon(iconList, -1));

        // The name is the lookup key for removeTab, setSelectedTab and getSelectedTab; with
        // duplicate names the match depends on HashMap order.
        tab.setName(text);
        tab.setMargin(TAB_INSETS);
        tab.addItemListener(this);
        tabMapping.put(tab, component);
        tabs.add(tab);
    }

    /**
     * Remove only one component with specified text from tabs. If no component
     * with the name found, nothing happen.
     *
     * @param name
     */
    public final void removeTab(String name) {
        JToggleButton tab = null;
        for (JToggleButton entry : tabMapping.keySet()) {
            if (entry.getName().equals(name)) {
                tab = entry;
                break;
            }
        }

        if (tab != null) {
            tab.setSelected(false);
            tabMapping.remove(tab);
            tabs.remove(tab);
            tabs.revalidate();
            tabs.repaint();
        }
    }

    /**
     * Return the text of current selected button.
     *
     * @return component name
     */
    public final String getSelectedTab() {
        return (selectedTab == null) ? null : selectedTab.getName();
    }

    /**
     * Set the JToggleButton as a selected button.
     *
     * @param componentName
     */
    public final void setSelectedTab(String componentName) {
        for (JToggleButton toggle : tabMapping.keySet()) {
            if (toggle.getName().equals(componentName)) {
                // Selecting the button raises its item event, and itemStateChanged below switches
                // the view. A button already selected raises no event.
                toggle.setSelected(true);
                break;
            }
        }
    }

    protected final void fireItemStateChanged(ItemEvent event) {
        ItemListener[] listeners = listenerList.getListeners(ItemListener.class);
        for (ItemListener listener : listeners) {
            listener.itemStateChanged(event);
        }
    }

    /**
     * Register ItemListener to observe change selecion in this component.
     *
     * @param listener
     */
    public final void addItemListener(ItemListener listener) {
        listenerList.add(ItemListener.class, listener);
    }

    /**
     * Unregister ItemListener.
     *
     * @param listener
     */
    public final void removeItemListener(ItemListener listener) {
        listenerList.remove(ItemListener.class, listener);
    }

    /**
     * ItemStateChanged callback method for this component.
     */
    public final void itemStateChanged(ItemEvent event) {
        if (event.getStateChange() == ItemEvent.SELECTED) {
            JToggleButton toggle = (JToggleButton) event.getItem();
            if (selectedTab != null) {
                // This re-enters itemStateChanged with DESELECTED for the old tab, so listeners
                // see the old tab's deselection before the new tab's selection.
                selectedTab.setSelected(false);
            }

            selectedTab = toggle;
            viewport.setView(tabMapping.get(event.getItem()));
        } else {
            selectedTab = null;
            viewport.setView(null);
        }

        fireItemStateChanged(event);
    }

}
