/*
 * Base editor that, on init, copies the context's selected fields and methods into its own lists
 * and hands each list to a subclass hook. A hook is skipped when the context's selection mode for
 * that kind is NONE. getFields and getMethods return those same list objects, so any change a hook
 * makes to its list is what callers see.
 */
package org.cytetor.common.editor.pointcut;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.cytetor.common.editor.IPointcutEditor;
import org.cytetor.common.editor.IPointcutEditorContext;
import org.cytetor.common.editor.basic.AbstractEditor;
import org.cytetor.framework.aop.IContract;
import org.jdom.Element;

public abstract class AbstractPointcutEditor extends AbstractEditor<IPointcutEditorContext>
		implements IPointcutEditor {

	private List<Element> flds;

	private List<Element> mths;

	/* (non-Javadoc)
	 * @see org.cytetor.common.editor.basic.AbstractEditor#init()
	 */
	@Override
	protected void init() {
		super.init();

		// These are copies, so edits to them leave the context's collections untouched.
		flds = new ArrayList<Element>(context.getSelectedFields());
		mths = new ArrayList<Element>(context.getSelectedMethods());

		if (context.getFieldSelection() != IContract.Selection.NONE) {
			initFields(flds);
		}

		if (context.getMethodSelection() != IContract.Selection.NONE) {
			initMethods(mths);
		}
	}

	public abstract void initFields(List<Element> elements);

	public abstract void initMethods(List<Element> elements);

	public Collection<Element> getFields() {
		return flds;
	}

	public Collection<Element> getMethods() {
		return mths;
	}
}
