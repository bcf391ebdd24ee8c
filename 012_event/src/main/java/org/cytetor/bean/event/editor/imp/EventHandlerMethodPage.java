/*
 * Builds the page for an event handler method: a priority combo above a topic list, both editing
 * the same handler element.
 */
package org.cytetor.bean.event.editor.imp;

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

public class EventHandlerMethodPage
    extends Page
{

    protected JDOMComboField prioField;
    protected JFormPanel form;
    protected TopicSelectionPane topcSelectionPane;

    public final void init(IEditorContext ectx, Element element) {
        // The combo is bound to the name attribute of the element's priority child, as JDOMUtil
        // finds it.
        Attribute priority = JDOMUtil.getAttribute(JDOMUtil.getElement(element, "priority"), "name");
        
        // Every ICommand.Priority constant is offered as a choice.
        prioField = new JDOMComboField((Object[]) ICommand.Priority.values());
        prioField.setAttribute(priority);
        
        form = new JFormPanel();
        form.addField(prioField, "Priority");

        // Topics here are children of the handler element itself, not of an output.
        topcSelectionPane = new TopicSelectionPane(ectx, element);
        
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(form, BorderLayout.NORTH);
        add(topcSelectionPane, BorderLayout.CENTER);
    }
    
}
