package org.cytetor.common.widget.document;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.cytetor.common.widget.document.filter.IDocumentFilter;

/**
 *
 * This class may be used on fields and is extendable with several filters.
 *
 *
 * @see org.cytetor.common.widget.field.AbstractTextField#createDefaultModel()
 *
 */
public class JDocument extends PlainDocument
{
	/**
	 *  Container for the attached filters
	 */
	protected final List<IDocumentFilter> filters = new ArrayList<IDocumentFilter>();


	/**
	 * When false, insertString skips every filter. Fields use this to load initial values that the
	 * filters would reject.
	 */
	private boolean fltr = true;

    /**
     * Create a new JDocument
     */
	public JDocument()
	{
	}


    /**
     * Toggle on/off the filter engine
     * @param flag boolean
     */
	public final void setEnableFilters(boolean flag)
	{
		fltr = flag;
	}

    /**
     * returns true if the filter engine is on
     * @return boolean
     */
	public final boolean isFiltersEnabled()
	{
		return fltr;
	}

    /**
     * returns true if one or more filters are added to the engine
     * @return boolean
     */
	public final boolean isFiltered()
	{
		return !filters.isEmpty();
	}

    /**
     * add the specified IDocumentFilter to the filter engine
     * @param filter IDocumentFilter
     */
	public final void addFilter(IDocumentFilter filter)
	{
		filters.add(filter);
	}

    /**
     * returns a unmodifieable list of the current filers
     * @return List<IDocumentFilter>
     */
	public final List<IDocumentFilter> getFilters()
	{
		// A read-only view: filters added later show up in it, but it cannot be used to change the
		// list.
		return Collections.unmodifiableList(filters);
	}



	/**
	 * {@inheritDoc}
	 */
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
	{
		// A null insert does nothing, so filters never receive null.
		if (str == null) return;

		// Every filter must accept. The first rejection drops the whole inserted string, with no
		// partial insert. Filters see only the inserted piece, never the resulting text, and
		// removals are never filtered.
		if (fltr)
			for (IDocumentFilter filter : filters)
				if (!filter.accept(str)) return;


		super.insertString(offs, str, a);
	}
}
