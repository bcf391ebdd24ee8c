/*
 * An editor over a pointcut context that also reports the chosen fields and methods as JDOM
 * elements.
 */
package org.cytetor.common.editor;

import java.util.Collection;

import org.jdom.Element;

public interface IPointcutEditor extends IEditor<IPointcutEditorContext> {
	public Collection<Element> getFields();

	public Collection<Element> getMethods();
}
