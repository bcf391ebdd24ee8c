package org.cytetor.weaver.ui.editor.schema.common.draw2d;

import org.cytetor.api.workflow.IComponent;
import org.cytetor.weaver.ui.editor.schema.common.CommonWorkflow;
import org.cytetor.weaver.ui.editor.schema.instance.PointcutInstance;

/**
 * This class is the super-class of pointcuts.
 */
public abstract class CommonPointcut2D<T extends PointcutInstance> extends CommonBean2D<T> {

	/**
	 * Unlike CommonBean2D, no constructor without a parent is offered.
	 */
	public CommonPointcut2D(CommonWorkflow workflow, IComponent parent, T instance) {
		super(workflow, parent, instance);
	}

	/**
	 * Edit parameter of this pointcut.
	 */
	public final void editParameters() {
		// Each edit call delegates to the instance and passes the workflow along.
		instance.editParameters(workflow);
	}

	/**
	 * Edit the methods string of this pointcut.
	 */
	public final void editMethods() {
		instance.editMethods(workflow);
	}

	/**
	 * Edit the fields string of this pointcut.
	 */
	public final void editFields() {
		instance.editFields(workflow);
	}

}
