package org.cytetor.common.widget.field;

import javax.swing.JComponent;

import org.cytetor.common.widget.field.event.IFieldListener;

/**
 *
 * This interface encapsulates a component which is able to do
 * some kind of data processing. An adapted model is introduced
 * for dataprocessing in UI components. The update from the model
 * to the view is manually. The reason to prevent a automatic update
 * from the model to the view is to be free in the implementation of
 * the model and have benefits in enhanced view features with manual
 * updates. The methods <code>setFieldValue</code> and <code>getFieldValue</code> and
 * <code>notifyValueChanged</code> are working as a stable and consistent gate
 * to the model.
 * The optionally definition of an initial value helps to decide if a
 * recalculation is necessary.
 *
 * @see org.cytetor.common.widget.field.event.FieldEvent
 *
 */
public interface IField
{
	/**
	 * Get a UI component from the component. This is the component you can add
	 * to your application frames.
	 * 
	 * @return JComponent
	 */
	public JComponent getUIComponent();


	/**
	 * Set an initial value.
	 * @param initialValue initial value
	 */
	public void setInitialValue(String initialValue);

	/**
	 * Get the initial value.
	 * @return the initial value or null
	 */
	public String getInitialValue();


	/**
	 * Set a field name.
	 * @param name field name
	 */
	public void setFieldName(String name);

	/**
	 * Get a field name.
	 * @return field name
	 */
	public String getFieldName();


	/**
	 * Set the current field value.
	 * The implementation must define how the specified value is used.
	 * It must be possible to ignore the current view state and treat the
	 * value direct.
	 * 
	 * @param value field value
	 */
	public void setFieldValue(String value);

	/**
	 * Returns the current field value.
	 * The implementation must define what the model is. It can be the
     * view or a additional data model.
	 * @return field value
	 */
	public String getFieldValue();


	/**
	 * Add an IFieldListener to the component.
	 * 
	 * @param listener IFieldListener
	 * @see IFieldListener
	 */
	public void addFieldListener(IFieldListener listener);

	/**
	 * Remove the specified IFieldListener from the component.
	 * 
	 * @param listener IFieldListener
	 * @see IFieldListener
	 */
	public void removeFieldListener(IFieldListener listener);
}
