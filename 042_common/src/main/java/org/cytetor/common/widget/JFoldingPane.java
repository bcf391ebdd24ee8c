package org.cytetor.common.widget;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.cytetor.common.action.Actions;

/**
 * This class implements a simple folding pane that toggles visibility of a sub-component.
 * 
 */
public class JFoldingPane extends JPanel {

  /**
   * Property name which is fired whenever the pane is opened or closed.
   */
  public static final String                PROPERTY_EXPANDED     = "expanded";

  /**
   * Default open icon for this pane.
   */
  public static final Icon                  defaultOpenIcon       = UIManager.getIcon("Tree.expandedIcon");

  /**
   * Default close icon for this pane.
   */
  public static final Icon                  defaultClosedIcon     = UIManager.getIcon("Tree.collapsedIcon");

  /**
   * This is the nested MouseAdapter declared below, not java.awt.event.MouseAdapter, so it
   * implements every MouseListener method itself. Field initializers run before the constructor
   * body, so it already exists when the label registers it.
   */
  private final MouseAdapter                mouseAdapter          = new MouseAdapter();

  protected final JLabel                    foldLabel;

  protected final JToolBar                  foldTools;

  protected final JComponent                fold;

  protected final JView                     view;

  protected String                          text;

  protected Icon                            icon;

  protected Component                       component;

  /**
   * Open and close icons take effect from the next setExpanded call on; changing them does not
   * touch the label's current icon.
   */
  protected Icon                            openIcon              = defaultOpenIcon;

  protected Icon                            closeIcon             = defaultClosedIcon;

  /**
   * A new pane starts collapsed: the label shows the close icon and the component is not handed to
   * the view.
   */
  protected boolean                         expanded              = false;

  /**
   * Creates and returns a new instance of {@code JFoldingPane}.
   * 
   * @param action action to use for this pane; the name and the icon properties of the action will
   *                be used to assign the name and the icon to this pane
   * @param component the component to toggle visibility of
   */
  public JFoldingPane(Action action, Component component) {
    this(Actions.getLabel(action), Actions.getIcon(action), component);
  }

  /**
   * Creates and returns a new instance of {@code JFoldingPane}.
   * 
   * @param text text to assign to this pane
   * @param component the component to toggle visibility of
   */
  public JFoldingPane(String text, Component component) {
    this(text, null, component);
  }

  /**
   * Creates and returns a new instance of {@code JFoldingPane}.
   * 
   * @param text text to assign to this pane
   * @param icon icon to assign to this pane
   * @param component the component to toggle visibility of
   */
  public JFoldingPane(String text, Icon icon, Component component) {
    this.text = text;
    this.icon = icon;
    this.component = component;

    // closeIcon already holds its default here because field initializers run first. With a pane
    // icon, the fold arrow comes first and the icon second, 2 pixels apart in a horizontal
    // JIconList.
    foldLabel = new JLabel(text, icon == null ? closeIcon : new JIconList(closeIcon, icon), SwingConstants.LEFT);
    foldLabel.addMouseListener(mouseAdapter);

    foldTools = new JToolBar(SwingConstants.HORIZONTAL);
    foldTools.setFloatable(false);
    foldTools.setOpaque(false);
    foldTools.setBorder(BorderFactory.createEmptyBorder());

    fold = new JPanel(new BorderLayout());
    fold.add(foldLabel, BorderLayout.CENTER);
    fold.add(foldTools, BorderLayout.EAST);

    view = new JView();

    setLayout(new BorderLayout());
    add(fold, BorderLayout.NORTH);
    add(view, BorderLayout.CENTER);
  }

  /**
   * Sets the text for this pane.
   * 
   * @param text text to assign to this pane
   */
  public final void setText(String text) {
    foldLabel.setText(text);
  }

  /**
   * Sets the icon to use when this pane is opened.
   * 
   * @param icon the icon for this pane when opened
   */
  public final void setOpenIcon(Icon icon) {
    openIcon = icon;
  }

  /**
   * Sets the icon to use when this pane is closed.
   * 
   * @param icon the icon for this pane when closed
   */
  public final void setCloseIcon(Icon icon) {
    closeIcon = icon;
  }

  /**
   * Returns the UI component corresponding to the pane closed state.
   * 
   * @return the folding component
   */
  public final JComponent getFoldComponent() {
    return fold;
  }

  /**
   * Returns the component collapsed by this pane.
   * 
   * @return the collapsed component
   */
  public final Component getComponent() {
    return component;
  }

  /**
   * Adds a tool component to the tool bar.
   * 
   * @param component the new tool component
   */
  public final void addTool(JComponent component) {
    foldTools.add(component);
  }

  /**
   * Adds an action to the tool bar.
   * 
   * @param action the new action
   */
  public final void addTool(Action action) {
    // JToolBar.add(Action) builds the button; the empty border and 1-pixel margin keep it flush
    // with the title row.
    JButton btn = foldTools.add(action);
    btn.setBorder(BorderFactory.createEmptyBorder());
    btn.setMargin(new Insets(1, 1, 1, 1));
  }

  /**
   * Checks if the pane is expanded, ie the child component is shown.
   * 
   * @return true if expanded, false otherwise
   */
  public final boolean isExpanded() {
    return expanded;
  }

  /**
   * Sets the expanded state for this pane; the child component is correspondingly shown or hidden.
   * 
   * @param show true to show the child component, false to hide it
   */
  public final void setExpanded(boolean show) {
    // Captured before expanded changes so the event carries both old and new values. Setting the
    // same state again fires nothing, since PropertyChangeSupport drops events whose old and new
    // values are equal.
    boolean oldv = expanded;
    Icon icon = show ? openIcon : closeIcon;
    // The composite is rebuilt on each call so it always pairs the current arrow with the pane
    // icon.
    if (this.icon != null) icon = new JIconList(icon, this.icon);
    foldLabel.setIcon(icon);
    view.setComponent(show ? component : null);
    // Assigned before firing so listeners reading isExpanded see the new state.
    expanded = show;
    firePropertyChange(PROPERTY_EXPANDED, oldv, show);
  }

  /**
   * This class implements the mouse handler for the folding pane.
   * <p>
   * When the title is clicked (not on a tool button), the pane is inverted.
   */
  protected final class MouseAdapter implements MouseListener {

    /**
     * Toggles the expanded state of the pane.
     */
    @Override
    public final void mouseClicked(MouseEvent e) {
      // Only the title label carries this listener, so clicks on tool bar buttons never toggle the
      // pane.
      setExpanded(!expanded);
    }

    /**
     * This function does nothing.
     */
    @Override
    public final void mouseEntered(MouseEvent e) {
      // empty
    }

    /**
     * This function does nothing.
     */
    @Override
    public final void mouseExited(MouseEvent e) {
      // empty
    }

    /**
     * This function does nothing.
     */
    @Override
    public final void mousePressed(MouseEvent e) {
      // empty
    }

    /**
     * This function does nothing.
     */
    @Override
    public final void mouseReleased(MouseEvent e) {
      // empty
    }
  }
}
