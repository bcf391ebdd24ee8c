/*
 * An editor opened with edit on a parent component and a context, which exposes its edited
 * parameters as a JDOM element.
 */
package org.cytetor.common.editor;

import java.awt.Component;

import org.jdom.Element;

public interface IEditor<T extends IEditorContext> {
	public boolean edit(Component parent, T context);

	public Element getParameters();
}
