/*
 * Turns a JDOM element into a Path by rebuilding its ancestor chain from the root down, adding one
 * level at a time and selecting each level by its metadata key attributes.
 */
package org.cytetor.weaver.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cytetor.common.util.JDOMUtil;
import org.cytetor.weaver.meta.Metadata;
import org.cytetor.weaver.module.directory.Path;
import org.jdom.Element;

public final class PathHelper
{
	public static final Path pathFor(Element element)
	{
		Path path = null;
		List<Element> elements = new ArrayList<Element>();
		Element e = element;
		while (e != null)
		{
			// Inserting at the front gives root-first order: starting from b in <a><b/></a>, the
			// list is [a, b], which gives Path("a") selected by a's keys, then concat("b")
			// selected by b's keys.
			elements.add(0,e);
			e = e.getParentElement();
		}
		Metadata mdata = null;
		for (Element e2:elements)
		{
			final String name = e2.getName();
			if (mdata == null) mdata = Metadata.get(name); else mdata = mdata.getChild(name);
			final Map<String,String> keys = JDOMUtil.mapAttributes(e2, mdata.getKeyAttributeNames()); 
			path = path == null ? new Path(name) : path.concat(name);
			path = path.select(keys);
		}
		return path;
	}
}
