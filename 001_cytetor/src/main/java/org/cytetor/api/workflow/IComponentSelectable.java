package org.cytetor.api.workflow;

/**
 * This interface represents any workflow component which allows to get
 * selected.
 * 
 */
public interface IComponentSelectable extends IComponent {

  /**
   * Checks if the component is selected.
   * 
   * @return <code>true</code> if the component is selected; <code>false</code>
   *         otherwise.
   */
  boolean isSelected();

  /**
   * Sets the selection status.
   * 
   * @param selected
   *          <code>true</code> if the component is selected; <code>false</code>
   *          otherwise.
   */
  void setSelected(boolean selected);
}
