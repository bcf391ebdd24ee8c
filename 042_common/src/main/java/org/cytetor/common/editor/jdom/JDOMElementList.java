/*
 * Shows the named child elements of one JDOM element in a Swing list, through a
 * JDOMElementListModel, and can append or remove such children. Each new child gets every
 * attribute named in childAttrs, set to the empty string, before the model adds it.
 */
package org.cytetor.common.editor.jdom;

import java.util.Collections;
import java.util.List;

import javax.swing.JList;
import javax.swing.ListModel;

import org.jdom.Element;

public class JDOMElementList extends JList
{
    public final List<String> childAttrs;

    public JDOMElementList(final Element element, final String childName, final List<String> childAttrs)
    {
        this(new JDOMElementListModel(element, childName), childAttrs);
    }

    public JDOMElementList(final JDOMElementListModel model, final List<String> childAttrs)
    {
        super(model);
        this.childAttrs = childAttrs;
    }

    public final List<String> getChildAttributes()
    {
        return Collections.unmodifiableList(this.childAttrs);
    }

    /**
     * Builds a child with the model's child name and empty attributes, then appends it through the
     * model so that list listeners learn of the new row.
     */
    public final void addElement()
    {
        final JDOMElementListModel model = this.getModel();
        final Element element = new Element(model.getChildName());
        for (final String attrName : this.childAttrs) {
            element.setAttribute(attrName, "");
        }
        this.getModel().addElement(element);
    }

    public final void removeElement(final int index)
    {
        this.getModel().removeElement(index);
    }

    public final void setModel(final JDOMElementListModel model)
    {
        super.setModel(model);
    }

    @Override
    public final JDOMElementListModel getModel()
    {
        return (JDOMElementListModel)super.getModel();
    }

    /**
     * Any other ListModel type is refused with IllegalArgumentException, which keeps the cast in
     * getModel valid for models set this way.
     */
    @Override
    public final void setModel(final ListModel model)
    {
        if (!JDOMElementListModel.class.isInstance(model)) {
            throw new IllegalArgumentException("Not a valid model.");
        }
        super.setModel(model);
    }
}
