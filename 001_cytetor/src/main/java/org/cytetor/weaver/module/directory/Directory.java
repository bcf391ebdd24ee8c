/*
 * Contract for an editable XML document addressed by Path. restore and save load and persist it,
 * and the find methods look up single elements by path and attributes. create, update, updateDeep
 * and remove change nodes, and listeners and intercepters can be registered around those changes.
 * Test calls restore before its first find.
 */
package org.cytetor.weaver.module.directory;

import java.util.Collection;
import java.util.Map;

import org.cytetor.weaver.module.directory.event.DirectoryIntercepter;
import org.cytetor.weaver.module.directory.event.DirectoryListener;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Extends Cloneable without declaring clone, so whether an instance can be cloned depends on each
 * implementation.
 */
public interface Directory extends Cloneable {
	void restore()															throws Exception;
	void save()																throws Exception;
	
	void setAutoCommit(boolean autocommit);
	boolean isUpdateable();
	boolean isUpdated();
	
	void setNotify(boolean notify);
	
	void addListener(DirectoryListener listener);
	void removeListener(DirectoryListener listener);
	
	void addIntercepter(DirectoryIntercepter intercepter);
	void removeIntercepter(DirectoryIntercepter intercepter);
	
	/*
	 * FUNCTION
	 * @find(Path)
	 * @findByName(Path, String, String)
	 * @findByAttribute(Path, String, String, String)
	 * @findByAttributes(Path, String, Map)
	 * 
	 */
	Element find(Path path);
	Element findByName(Path path, String attrName, String attrValue);
	Element findByAttribute(Path path, String attrName, String AttrValue, String descName);
	Element findByAttributes(Path path, String descName, Map<String, String> attrMap);
	
	/*
	 * FUNCTION
	 * @create(Path, Collection, Element)
	 * @update(Path, Element) 		-- Non Deep
	 * @updateDeep(Path, Element)	-- Deep Update
	 * @remove(Path)
	 * 
	 */
	Path create(Path parent, Collection<String> keyAttrs, Element element)	throws Exception;
	Path update(Path path, Element element)									throws Exception;
	Path updateDeep(Path path, Element element)								throws Exception;
	void remove(Path path)													throws Exception;
	
	Document cloneDocument();
}
