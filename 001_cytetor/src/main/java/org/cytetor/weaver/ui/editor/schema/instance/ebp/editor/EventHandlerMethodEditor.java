/*
 * Builds a dialog editor for one event handler method element. initParameters must run before the
 * editor is shown; it creates an EventHandlerMethodPage from the editor's context and that element
 * and centres it inside a five-pixel margin.
 */
package org.cytetor.weaver.ui.editor.schema.instance.ebp.editor;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;

import org.cytetor.common.editor.IEditorContext;
import org.cytetor.common.editor.basic.AbstractEditor;
import org.cytetor.weaver.ui.editor.schema.instance.ebp.editor.imp.EventHandlerMethodPage;
import org.jdom.Element;

public class EventHandlerMethodEditor extends AbstractEditor<IEditorContext> {

    // lazy initialized
    private EventHandlerMethodPage methodPage;

    public final void initParameters(Element method) {
        methodPage = new EventHandlerMethodPage();
        methodPage.init(context, method);
        setDialogTitle("Edit method ...");
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(methodPage, BorderLayout.CENTER);
    }
}
