/*
 * Builds the dialog that edits a queuing pointcut. Three form fields are bound to the thread, size
 * and shift attributes of its queue element, the same names createAdvice reads when the framework
 * applies the pointcut.
 */
package org.cytetor.bean.queuing.editor;

import java.awt.BorderLayout;
import java.util.List;

import org.cytetor.common.editor.jdom.JDOMCheckBox;
import org.cytetor.common.editor.jdom.JDOMNumberUnlimitedField;
import org.cytetor.common.editor.pointcut.AbstractPointcutEditor;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.widget.JFormPanel;
import org.jdom.Attribute;
import org.jdom.Element;

public class QueuingEditor extends AbstractPointcutEditor {
    private JDOMNumberUnlimitedField thrdField, sizeField;

    private JDOMCheckBox shifField;

    private JFormPanel form;

    public final void initParameters(Element pointcut) {
        // Each field is created first and then bound by setAttribute to the attribute it edits.
        thrdField = new JDOMNumberUnlimitedField(1, 999, 1, -1);
        sizeField = new JDOMNumberUnlimitedField(1, 999999, 1, -1);
        shifField = new JDOMCheckBox("yes", "no", false);

        // These attribute names must match the ones QueuingBean.createAdvice parses, or edited
        // values never reach the queue.
        Element queueParam = JDOMUtil.getElement(pointcut, "queue");
        Attribute threadAttr = JDOMUtil.getAttribute(queueParam, "thread");
        Attribute sizeAttr = JDOMUtil.getAttribute(queueParam, "size");
        Attribute shiftAttr = JDOMUtil.getAttribute(queueParam, "shift");
        thrdField.setAttribute(threadAttr);
        sizeField.setAttribute(sizeAttr);
        shifField.setAttribute(shiftAttr);

        form = new JFormPanel();
        form.addField(thrdField, "Max. thread");
        form.addField(sizeField, "Queue size");
        form.addField(shifField, "Shift");

        setDialogTitle("Queuing");
        setLayout(new BorderLayout());
        add(form, BorderLayout.NORTH);
    }

    /**
     * Nothing to set up here, because the editor works only on the queue element.
     */
    public final void initFields(List<Element> fields) {
    }

    public final void initMethods(List<Element> methods) {
    }
}
