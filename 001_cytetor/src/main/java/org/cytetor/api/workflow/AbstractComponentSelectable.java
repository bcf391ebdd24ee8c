package org.cytetor.api.workflow;

import java.awt.Graphics;

/**
 * Default abstract implementation of the {@link IComponentSelectable}
 * interface.
 * 
 */
public abstract class AbstractComponentSelectable extends AbstractComponent
    implements IComponentSelectable {

  protected boolean selected = false;

  /**
   * Constructor of the class <code>AbstractComponentSelectable</code>.
   * 
   * @param workflow
   *          the workflow to which this component belongs to.
   */
  public AbstractComponentSelectable(final Workflow workflow) {
    this(workflow, null);
  }

  /**
   * Constructor of the class <code>AbstractComponentSelectable</code>.
   * 
   * @param workflow
   *          the workflow to which this component belongs to.
   * @param parent
   *          the component which is a parent of the component which was
   *          constructed.
   */
  public AbstractComponentSelectable(final Workflow workflow,
      final IComponent parent) {
    super(workflow, parent);
  }

  @Override
  public boolean isSelected() {
    return selected;
  }

  @Override
  public void setSelected(final boolean selected) {
    // Only sets the flag. Membership in a selection model is kept by that model, which calls this
    // method.
    this.selected = selected;
  }

  @Override
  public void paint(final Graphics g) {
    // Same order as the base paint. The selection outline comes last, so it is drawn over the text
    // and children.
    paintComponent(g);
    paintText(g);
    paintChildren(g);
    if (selected) {
      paintSelection(g);
    }

  }

  protected abstract void paintSelection(final Graphics g);

}
