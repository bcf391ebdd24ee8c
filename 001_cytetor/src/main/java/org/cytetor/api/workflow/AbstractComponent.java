/*
 * Represents a workflow component as an AWT rectangle, which is its own bounds, together with an
 * ordered list of child components. Hit tests search the children depth-first and fall back to the
 * component itself. Moving through setLocation, translate or move goes through locationChanged,
 * which shifts every child by the same amount so children travel with their parent. paint draws
 * the body, then the text, then the children, so children appear on top.
 */
package org.cytetor.api.workflow;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.cytetor.api.workflow.util.WorkflowUtil;

/**
 * Default abstract implementation of the {@link IComponent} interface.
 * 
 */
public abstract class AbstractComponent extends Rectangle implements IComponent {

  protected final Workflow     workflow;

  /**
   * Null when the one-argument constructor is used; addChild does not set a child's parent, so
   * this link and the children list are kept separately.
   */
  protected final IComponent   parent;

  protected String             tooltipText = null;

  /**
   * List order matters: the first child containing a point wins in hit tests, and later children
   * paint over earlier ones.
   */
  protected List<IComponent>   children    = new ArrayList<>();

  /**
   * Constructor of the class <code>AbstractComponent</code>.
   * 
   * @param workflow
   *          the workflow to which this component belongs to.
   */
  public AbstractComponent(final Workflow workflow) {
    this(workflow, null);
  }

  /**
   * Constructor of the class <code>AbstractComponent</code>.
   * 
   * @param workflow
   *          the workflow to which this component belongs to.
   * @param parent
   *          the component which is a parent of the component which was
   *          constructed.
   */
  public AbstractComponent(final Workflow workflow, final IComponent parent) {
    this.workflow = workflow;
    this.parent = parent;
  }

  @Override
  public final Workflow getWorkflow() {
    return workflow;
  }

  @Override
  public final IComponent getParent() {
    return parent;
  }

  @Override
  public final boolean containsChild(final IComponent component) {
    return children.contains(component);
  }

  @Override
  public final void addChild(final IComponent component) {
    children.add(component);
  }

  @Override
  public final void addChildren(final Collection<IComponent> children) {
    this.children.addAll(children);
  }

  @Override
  public final void removeChild(final IComponent component) {
    children.remove(component);
  }

  @Override
  public final void removeChildren(final Collection<IComponent> children) {
    this.children.removeAll(children);
  }

  @Override
  public final void removeAllChildren() {
    children.clear();
  }

  @Override
  public final List<IComponent> getChildren() {
    // A read-only view of the live list, so children added afterwards still show through it.
    return Collections.unmodifiableList(children);
  }

  public final <T extends IComponent> Collection<T> getChildren(
      final Class<T> clazz) {
    return WorkflowUtil.getChildren(this, clazz);
  }

  @Override
  public final IComponent getComponentAt(final int x, final int y) {
    // Children are searched before this component. For example, with a child at (10,10,40,40)
    // inside a parent at (0,0,100,100), point (20,20) returns the child and point (80,80) returns
    // the parent.
    for (final IComponent component : children) {
      final IComponent result = component.getComponentAt(x, y);
      if (result != null) {
        return result;
      }
    }
    return (contains(x, y) ? this : null);
  }

  @Override
  public final <T extends IComponent> T getComponentAt(final int x, final int y,
      final Class<T> clazz) {
    for (final IComponent component : children) {
      final IComponent result = component.getComponentAt(x, y, clazz);
      if (result != null) {
        return (T) result;
      }
    }
    // This component is returned only if it is an instance of clazz. A non-matching ancestor
    // yields null even when the point lies inside it.
    return (clazz.isInstance(this) && this.contains(x, y) ? clazz.cast(this)
        : null);
  }

  @Override
  public void setToolTipText(final String tooltipText) {
    this.tooltipText = tooltipText;
  }

  @Override
  public String getToolTipText(final int x, final int y) {
    return tooltipText;
  }

  @Override
  public final void setLocation(final int x, final int y) {
    // The old position is captured before it is overwritten, so locationChanged can compute the
    // shift to pass to the children.
    final int oldX = this.x;
    final int oldY = this.y;
    this.x = x;
    this.y = y;
    locationChanged(oldX, oldY, this.x, this.y);
  }

  @Override
  public final void translate(final int x, final int y) {
    final int oldX = this.x;
    final int oldY = this.y;
    // Rectangle.translate adds the deltas to x and y.
    super.translate(x, y);
    locationChanged(oldX, oldY, this.x, this.y);
  }

  @Override
  public final void move(final int x, final int y) {
    setLocation(x, y);
  }

  @Override
  public void paint(final Graphics g) {
    paintComponent(g);
    paintText(g);
    paintChildren(g);
  }

  protected abstract void paintComponent(final Graphics g);

  protected abstract void paintText(final Graphics g);

  protected void paintChildren(final Graphics g) {
    for (final IComponent child : children) {
      child.paint(g);
    }
  }

  /**
   * For example, moving from (10,10) to (30,5) gives diffX 20 and diffY -5, and each child
   * receives translate(20,-5). A child of this class passes the same shift on to its own children.
   */
  protected void locationChanged(final int oldX, final int oldY,
      final int currentX, final int currentY) {
    final int diffX = currentX - oldX;
    final int diffY = currentY - oldY;
    for (final IComponent component : children) {
      component.translate(diffX, diffY);
    }
  }

}
