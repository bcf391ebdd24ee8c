/*
 * Presents the children of one JDOM element that have a given name as a Swing ListModel. Reads and
 * edits go through the live list from JDOM getChildren, so adding or removing there changes the
 * element itself. Each edit then fires a ListDataEvent through ListUtil.fire to the listeners kept
 * in listenerList.
 */
package org.cytetor.common.editor.jdom;

import java.util.List;

import javax.swing.ListModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.cytetor.common.util.ListUtil;
import org.jdom.Element;

public class JDOMElementListModel implements ListModel
{
    protected final EventListenerList listenerList = new EventListenerList();

    private final Element element;
    private final String childName;

    public JDOMElementListModel(final Element element, final String childName)
    {
        super();
        this.element = element;
        this.childName = childName;
    }

    /**
     * Returns a clone, so changes to the result reach neither the edited element nor the list.
     */
    public final Element getElement()
    {
        return (Element)this.element.clone();
    }

    public final String getChildName()
    {
        return this.childName;
    }

    public int indexOf(final Element element)
    {
        return this.getElements().indexOf(element);
    }

    /**
     * JDOM returns a live list backed by the element, so the add and remove methods below change
     * the element's content directly.
     */
    public List<Element> getElements()
    {
        return this.element.getChildren(this.childName);
    }

    public void addElement(final int index, final Element element)
    {
        this.getElements().add(index, element);
        this.fireIntervalAdded(this, index, index);
    }

    public void addElement(final Element element)
    {
        this.getElements().add(element);
        // The index is looked up after the append, so the event names the position where the
        // element landed, at the end of the list.
        final int index = this.indexOf(element);
        this.fireIntervalAdded(this, index, index);
    }

    public Element removeElement(final int index)
    {
        final Element removed = this.getElements().remove(index);
        this.fireIntervalRemoved(this, index, index);
        return removed;
    }

    public boolean removeElement(final Element element)
    {
        // Finds the position first and then removes by index, so listeners get an interval-removed
        // event for that position.
        return this.removeElement(this.indexOf(element)) != null;
    }

    protected final void modelChanged()
    {
        // Indices -1, -1 mark a change to the whole content rather than to a range.
        this.fireContentsChanged(this, -1, -1);
    }

    protected final void fireContentsChanged(final Object source, final int i0, final int i1)
    {
        this.notifyChange(new ListDataEvent(source, ListDataEvent.CONTENTS_CHANGED, i0, i1));
    }

    protected final void fireIntervalAdded(final Object source, final int i0, final int i1)
    {
        this.notifyChange(new ListDataEvent(source, ListDataEvent.INTERVAL_ADDED, i0, i1));
    }

    protected final void fireIntervalRemoved(final Object source, final int i0, final int i1)
    {
        this.notifyChange(new ListDataEvent(source, ListDataEvent.INTERVAL_REMOVED, i0, i1));
    }

    private final void notifyChange(final ListDataEvent ev)
    {
        ListUtil.fire(this.listenerList, ev);
    }

    public final int getSize()
    {
        return this.getElements().size();
    }

    public final Element getElementAt(final int index)
    {
        return this.getElements().get(index);
    }

    public final void addListDataListener(final ListDataListener list)
    {
        this.listenerList.add(ListDataListener.class, list);
    }

    public final void removeListDataListener(final ListDataListener list)
    {
        this.listenerList.remove(ListDataListener.class, list);
    }
}
