package org.cytetor.common.util;

import java.util.List;

import org.cytetor.common.widget.model.ItemChooserTableModel;
import org.cytetor.framework.aop.IContract;
import org.jdom.Element;

/**
 * Helpers on the contract's selection rules.
 */
public final class SelectionUtil
{
	/**
	 * Readable text of a selection rule.
	 */
	public final static String asString(IContract.Selection selection)
	{
		switch (selection) {
			case NONE:         return "none";
			case ONLY_ONE:     return "only one";
			case AT_LEAST_ONE: return "at least one";
			default:           return "unchecked";
		}
	}

	/**
	 * The chooser mode for a selection rule; NONE, which the chooser lacks, gives UNCHECKED.
	 */
	public final static ItemChooserTableModel.ItemSelection toItemSelection(IContract.Selection selection)
	{
		switch (selection) {
			case ONLY_ONE:     return ItemChooserTableModel.ItemSelection.ONLY_ONE;
			case AT_LEAST_ONE: return ItemChooserTableModel.ItemSelection.AT_LEAST_ONE;
			default:           return ItemChooserTableModel.ItemSelection.UNCHECKED;
		}
	}

	/**
	 * Counts the children of pcut with this tag whose attr is one of the candidates, and checks
	 * the count against the rule: NONE 0, ONLY_ONE 1, AT_LEAST_ONE 1 or more, UNCHECKED any.
	 */
	@SuppressWarnings("unchecked")
	public final static boolean isSelectionValid(IContract.Selection selection, Element pcut, String tag, String attr, List<String> candidates)
	{
		int count = 0;
		for (Element child : (List<Element>) pcut.getChildren(tag)) {
			if (candidates.contains(child.getAttributeValue(attr))) count++;
		}
		switch (selection) {
			case NONE:         return count == 0;
			case ONLY_ONE:     return count == 1;
			case AT_LEAST_ONE: return count >= 1;
			default:           return true;
		}
	}
}
