/*
 * Lays out the edit page for an event handler method element, with a priority form above a topic
 * selection pane. init must be called once before the page is shown. It builds both widgets from
 * the same method element, so the priority and the topics are read from one place.
 */
package org.cytetor.weaver.ui.editor.schema.instance.ebp.editor.imp;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;

import org.cytetor.common.editor.IEditorContext;
import org.cytetor.common.editor.jdom.JDOMComboField;
import org.cytetor.common.editor.page.Page;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.widget.JFormPanel;
import org.cytetor.framework.command.ICommand;
import org.jdom.Attribute;
import org.jdom.Element;

public class EventHandlerMethodPage extends Page {

    // lazy initialized
    protected JDOMComboField prioField;
    protected JFormPanel form;
    protected TopicSelectionPane topcSelectionPane;

    public final void init(IEditorContext ectx, Element method) {

        // Priority field
        Attribute prioAttr = JDOMUtil.getAttribute(JDOMUtil.getElement(method, "priority"), "name");
        // Offers each ICommand.Priority constant as a choice.
        prioField = new JDOMComboField((Object[]) ICommand.Priority.values());
        // Binds the combo to the name attribute of the method's priority child, which
        // JDOMUtil.getElement looks up.
        prioField.setAttribute(prioAttr);
        form = new JFormPanel();
        form.addField(prioField, "Priority");

        // Topic selection pane
        topcSelectionPane = new TopicSelectionPane(ectx, method);

        // Layout
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(form, BorderLayout.NORTH);
        add(topcSelectionPane, BorderLayout.CENTER);
    }
}
