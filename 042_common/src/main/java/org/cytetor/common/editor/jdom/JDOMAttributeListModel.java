/*
 * Swing list model over the children of one parent element that share a tag name, showing each
 * child's value of one attribute. The JDOM children are the only storage: each query reads
 * parent.getChildren again. addItem and removeItem change the element tree first and then notify
 * listeners through ListUtil.fire. An item is identified by its attribute value; addItem ignores
 * null and values already present.
 */
package org.cytetor.common.editor.jdom;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ListModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.cytetor.common.util.ListUtil;
import org.jdom.Element;


public class JDOMAttributeListModel
		implements ListModel {
	private final EventListenerList listenerList;

	/**
	 * lmenName is the tag of the listed children, and attrName is the attribute whose value names
	 * each item.
	 */
	protected final String lmenName;
	protected final String attrName;
	protected Element parent;

	public JDOMAttributeListModel(Element e, String lmenName, String attrName) {
		listenerList = new EventListenerList();
		this.lmenName = lmenName;
		this.attrName = attrName;
		parent = e;
	}

	/**
	 * Sends one contents-changed event for the whole list, because indexes taken from the old
	 * parent no longer apply.
	 */
	public final void setElement(Element e) {
		parent = e;
		contentChanged();
	}


	/**
	 * A child that lacks the attribute appears here as an empty string, whereas getElementAt
	 * returns null for it.
	 */
	public final java.util.List<String> getNames() {
		ArrayList<String> names = new ArrayList<String>();
		for (Iterator<?> it = parent.getChildren(lmenName).iterator(); it.hasNext();) {
			Element c = (Element)it.next();
			names.add(c.getAttributeValue(attrName, ""));
		}
		return names;
	}

	/**
	 * A child without the attribute counts as the empty string, so contains("") is true when any
	 * child lacks it, and contains(null) is always false.
	 */
	public final boolean contains(String id) {

		for (Iterator<?> it = parent.getChildren(lmenName).iterator(); it.hasNext();) {
			Element c = (Element)it.next();
			if (c.getAttributeValue(attrName, "").equals(id))
				return true;
		}
		return false;
	}

	/**
	 * The new child is appended at the end of the parent's content, and its index among the
	 * same-tag children is looked up afterwards. With two items already present, the event reports
	 * index 2.
	 */
	public final void addItem(String id) {
		if (id == null)
			return;
		if (contains(id))
			return;

		Element a = new Element(lmenName);
		a.setAttribute(attrName, id);
		parent.addContent(a);

		itemAdded(parent.getChildren(lmenName).indexOf(a));
	}

	/**
	 * An index outside 0 to getSize() - 1 throws from the child list before anything is removed or
	 * fired.
	 */
	public final void removeItem(int index) {
		Element r = (Element)parent.getChildren(lmenName).get(index);
		parent.removeContent(r);

		itemRemoved(index);
	}

	public final Element getItem(int index) {
		Element r = (Element)parent.getChildren(lmenName).get(index);
		return r;
	}

	/**
	 * Children that lack the attribute never match, so getItem(null) returns null.
	 */
	public final Element getItem(String id) {
		for (Iterator<?> it = parent.getChildren(lmenName).iterator(); it.hasNext();) {
			Element c = (Element)it.next();
			if (c.getAttributeValue(attrName) != null && c.getAttributeValue(attrName).equals(id))
				return c;
		}
		return null;
	}


	protected final void itemAdded(int index) {
		fireContentChanged(new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, index, index));
	}

	protected final void itemRemoved(int index) {
		fireContentChanged(new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, index, index));
	}

	protected final void contentChanged() {
		// The range -1, -1 marks the change as covering no particular interval.
		fireContentChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, -1, -1));
	}

	/**
	 * Each event goes to the listener method of its type.
	 */
	private final void fireContentChanged(ListDataEvent e) {
		ListUtil.fire(listenerList, e);
	}

	@Override
  public final int getSize() {
		return parent.getChildren(lmenName).size();
	}

	@Override
  public final String getElementAt(int index) {
		Element r = (Element)parent.getChildren(lmenName).get(index);
		return r.getAttributeValue(attrName);
	}

	@Override
  public final void addListDataListener(ListDataListener l) {
		listenerList.add(ListDataListener.class, l);
	}

	@Override
  public final void removeListDataListener(ListDataListener l) {
		listenerList.remove(ListDataListener.class, l);
	}
}
