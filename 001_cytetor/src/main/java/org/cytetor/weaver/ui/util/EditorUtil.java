/*
 * Builds a map from each attribute name in the metadata found at a path to that attribute's
 * display label.
 */
package org.cytetor.weaver.ui.util;

import java.util.HashMap;
import java.util.Map;

import org.cytetor.weaver.meta.MetaAttribute;
import org.cytetor.weaver.meta.Metadata;
import org.cytetor.weaver.module.directory.Path;
import org.cytetor.weaver.prefs.Labels;

public class EditorUtil
{
	public static final Map<String,String> getAttributeLabelsMap(Path path)
	{
		final Metadata metadata = Metadata.get(path);
		final Map<String,String> map = new HashMap();
		for (MetaAttribute a:metadata.getAttributes())
		{
			final String name = a.getName();
			// The label is looked up by the attribute's key, with the name passed as the second
			// argument; a duplicate name keeps the last label.
			map.put(name, Labels.get(a.getKey(),name));
		} 
		return map;
	}
}
