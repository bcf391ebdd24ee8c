package org.cytetor.api.workflow;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.List;

/**
 * This interface implements an API for all workflow components which can be
 * used in the workflow.
 * 
 */
public interface IComponent {

  /**
   * Gets the workflow to which this component belongs to.
   * 
   * @return the workflow to which this component belongs to.
   */
  Workflow getWorkflow();

  /**
   * Gets the parent of this component.
   * 
   * @return the parent of this component.
   */
  IComponent getParent();

  /**
   * Gets all child components.
   * 
   * @return all child components.
   */
  List<IComponent> getChildren();

  /**
   * Sets a tooltip text for this component.
   * 
   * @param tooltipText
   *          the tooltip text.
   */
  void setToolTipText(String tooltipText);

  /**
   * Gets the tooltip text for the specified point.
   * 
   * @param x
   *          the x position for the tooltip text.
   * @param y
   *          the y position for the tooltip text.
   * @return the tooltip text.
   */
  String getToolTipText(int x, int y);

  /**
   * Checks if the specified component is a child of this.
   * 
   * @param component
   *          the component to be checked.
   * @return <code>true</code> if the component is a child of this;
   *         <code>false</code> otherwise.
   */
  boolean containsChild(final IComponent component);

  /**
   * Adds a child component.
   * 
   * @param component
   *          the component to be added.
   */
  void addChild(final IComponent component);

  /**
   * Adds a list of child components.
   * 
   * @param components
   *          the list of components to be added.
   */
  void addChildren(final Collection<IComponent> components);

  /**
   * Removes a child component.
   * 
   * @param component
   *          the component to be removed.
   */
  void removeChild(final IComponent component);

  /**
   * Removes a list of child components.
   * 
   * @param components
   *          the list of components to be removed.
   */
  void removeChildren(final Collection<IComponent> components);

  /**
   * Removes all children of this component.
   */
  void removeAllChildren();

  /**
   * Gets the leaf-component which contains the specified position.
   * 
   * @param x
   *          the x position.
   * @param y
   *          the y position.
   * @return the leaf-component.
   */
  IComponent getComponentAt(int x, int y);

  /**
   * Gets the leaf-component of the specific class which contains the specified
   * position.
   * 
   * @param x
   *          the x position.
   * @param y
   *          the y position.
   * @param clazz
   *          the class of the component to look for.
   * @return the leaf-component.
   */
  <T extends IComponent> T getComponentAt(int x, int y, Class<T> clazz);

  /**
   * Gets the bounds of the component.
   * 
   * @return the bounds of the component.
   */
  Rectangle getBounds();

  /**
   * Sets the location of this component.
   * 
   * @param point
   *          the point of the new location.
   */
  void setLocation(Point point);

  /**
   * Sets the location of this component.
   * 
   * @param x
   *          the x position.
   * @param y
   *          the y position.
   */
  void setLocation(int x, int y);

  /**
   * Gets the current location of this component.
   * 
   * @return the current location of this component.
   */
  Point getLocation();

  /**
   * Gets the x position of this component.
   * 
   * @return the x position of this component.
   */
  double getX();

  /**
   * Gets the y position of this component.
   * 
   * @return the y position of this component.
   */
  double getY();

  /**
   * Gets the x center coordinate of the component.
   * 
   * @return the x center coordinate of the component.
   */
  double getCenterX();

  /**
   * Gets the y center coordinate of the component.
   * 
   * @return the y center coordinate of the component.
   */
  double getCenterY();

  /**
   * Translates this component.
   * 
   * @param dx
   *          distance moved by the component horizontally.
   * @param dy
   *          distance moved by the component vertically.
   */
  public void translate(int dx, int dy);

  /**
   * Paints the component into the specified graphic.
   * 
   * @param g
   *          the graphic into which the component should be drawn.
   */
  void paint(Graphics g);

}
