package org.cytetor.weaver.ui.editor.schema.common.draw2d;

import org.cytetor.api.workflow.IComponent;
import org.cytetor.weaver.ui.editor.schema.common.CommonWorkflow;
import org.cytetor.weaver.ui.editor.schema.instance.AbstractBeanInstance;

/**
 * This class is the super-class of all bean components.
 */
public abstract class CommonBean2D<T extends AbstractBeanInstance> extends CommonComponent2D<T> {

	/**
	 * Create a new Bean component.
	 */
	public CommonBean2D(CommonWorkflow workflow, T instance) {
		this(workflow, null, instance);
	}

	/**
	 * Create a new Bean component.
	 */
	public CommonBean2D(CommonWorkflow workflow, IComponent parent, T instance) {
		super(workflow, parent, instance);
		// The enabled flag is copied from the instance once here; setEnabled keeps both in step
		// afterwards.
		this.enabled = instance.isEnabled();
	}

	/**
	 * Edit the properties of the associated bean.
	 */
	public final void editProperties() {
		instance.editProperties(workflow);
	}

	/**
	 * Show the definition for the associated bean.
	 */
	public final void showDefinition() {
		instance.showDefinition(workflow);
	}

	/**
	 * Show the help for the associated bean.
	 */
	public final void showHelp() {
		instance.showHelp(workflow);
	}

	/** {@inheritDoc} */
	@Override
	public final void setEnabled(boolean enabled) {
		// Updates the instance first, then the component flag, so painting follows the model
		// state.
		instance.setEnabled(enabled);
		super.setEnabled(enabled);
	}

}
