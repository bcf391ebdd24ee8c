package org.cytetor.api.workflow;

import java.awt.Point;

/**
 * This interface represents any workflow component which allows to have
 * out-going links (edges).
 * 
 */
public interface IComponentLinkable extends IComponent {

  /**
   * Gets the link anchor of this component.
   * 
   * @return the link anchor of this component.
   */
  public Point getLinkAnchor();
}
