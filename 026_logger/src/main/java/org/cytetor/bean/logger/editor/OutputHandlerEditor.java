package org.cytetor.bean.logger.editor;

import org.jdom.Element;

/**
 * An editor for configuration of OutputHandlerBean.
 *
 */
public class OutputHandlerEditor extends LogLevelEditor {
		
	/**
	 * {@inheritDoc}
	 */
	public void initParameters(final Element mbeanElement) {
		super.initParameters(mbeanElement);
		// Runs after super, so this title replaces the one the parent sets.
		setDialogTitle("Output logs configuration");
	}

}
