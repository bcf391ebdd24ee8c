package org.cytetor.bean.shell.editor;

import org.cytetor.bean.shell.editor.imp.ShellMethodPage;
import org.cytetor.common.editor.pointcut.DefaultPointcutEditor;

public class ShellPointcutEditor extends DefaultPointcutEditor {

    /**
     * Initialize the pages <b>
     * <li>removes the parameter page</li>
     * <li>adds a method page to edit shell link</li>
     * </b>
     * DO NOT CALL DIRECTLY - USED BY FRAMEWORK ONLY
     */
    @Override
    protected final void init() {
        setParameterPage(null);
        setMethodPageClass(ShellMethodPage.class);

        super.init();
    }

}
