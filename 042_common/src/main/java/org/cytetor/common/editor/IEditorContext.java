/*
 * Lists what an editor may ask of its host: the bean being edited and its label, its current and
 * default parameter elements, resources by path as URL or bytes, and lookups of bean infos,
 * declared instances and topics.
 */
package org.cytetor.common.editor;

import java.net.URL;
import java.util.Collection;

import org.cytetor.common.reflect.BeanInfo;
import org.jdom.Element;

public interface IEditorContext {

	public BeanInfo getInfo();

	public String getLabel();

	public Element getParameters();

	public Element getDefaultParameters();

	public URL getResource(String path);

	public byte[] getResourceBytes(String path);

	public BeanInfo getBeanInfo(String oid);

	public Collection<BeanInfo> getBeanInfos();

	public Collection<String> getDeclaredInstances(String oid);

	public Collection<String> getDeclaredTopics();
}
