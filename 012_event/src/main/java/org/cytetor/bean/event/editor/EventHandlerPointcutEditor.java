/*
 * Sets up the inherited pointcut editor with no parameter page and EventHandlerMethodPage as its
 * method page, then runs the base initialisation.
 */
package org.cytetor.bean.event.editor;

import org.cytetor.bean.event.editor.imp.EventHandlerMethodPage;
import org.cytetor.common.editor.pointcut.DefaultPointcutEditor;

public class EventHandlerPointcutEditor extends DefaultPointcutEditor {

	@Override
	protected final void init() {
		setParameterPage(null);
		setMethodPageClass(EventHandlerMethodPage.class);
		super.init();
	}

}
