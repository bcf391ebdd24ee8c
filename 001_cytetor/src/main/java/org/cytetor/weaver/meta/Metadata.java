/*
 * Describes a tree of node types loaded once from the bundled metadata.xml into a static map keyed
 * by dotted path, for example "a.b" for a "meta" element b nested in a. The first get call
 * triggers loading, and create walks the XML depth first, registering each node before its
 * children. Each instance holds its display settings (key attributes, label, icons, editor, sort,
 * actions) and its MetaAttribute list. getChild and toKey rebuild the same dotted keys with
 * concat, so lookups by Path line up with the keys built while loading.
 */
package org.cytetor.weaver.meta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.util.StringUtil;
import org.cytetor.weaver.Weaver;
import org.cytetor.weaver.module.directory.Path;
import org.cytetor.weaver.ui.editor.simple.SimpleEditor;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

public final class Metadata {
  // -- instance properties
  private final String parent;
  private final String name;
  private final String key;
  private final List<String> keyNames;
  private final String label;
  private final boolean list;
  private final boolean hidden;
  private final List<String> childNames;// name
  private final List<MetaAttribute> attributes;
  /**
   * Filled on the first getAttributeNames call; the attribute list is fixed once the constructor
   * finishes, so the cached names stay in step with it.
   */
  private List<String> attrNames = null;
  private final List<String> icons;
  private final String editor;
  private final String sort;
  private final List<String> actions;

  private static final String METADATA_XML_FILENAME = "metadata.xml";
  /**
   * Shared by all lookups and filled only by create during init.
   */
  private static final Map<String, Metadata> metadataMap = new Hashtable<String, Metadata>();

  public static final char separatorChar = '.';
  public static final String separator = String.valueOf(separatorChar);
  public static final String listSeparator = ",";

  /**
   * metadata
   */
  protected static final String META = "meta";
  /**
   * name
   */
  protected static final String META_NAME = "name";
  /**
   * node keys
   */
  protected static final String META_KEY = "key";// may be separated by ','
  protected static final String META_LABL = "label";
  protected static final String META_HIDN = "hidden";
  protected static final String META_LIST = "list";
  protected static final String META_ICON = "icon"; // may be separated by ','
  protected static final String META_EDTR = "editor";
  protected static final String META_SORT = "sort";
  protected static final String META_ACTN = "action";
  protected static final String META_ACTN_NAME = "name";

  protected Metadata(String parent, Element element) {
    this.parent = parent;

    this.name = element.getAttributeValue(META_NAME);
    this.key = concat(parent, this.name);
    this.keyNames = StringUtil.asList(element.getAttributeValue(META_KEY), listSeparator);
    this.label = element.getAttributeValue(META_LABL);
    // Absent "list" or "hidden" values read as false.
    this.list = Boolean.valueOf(element.getAttributeValue(META_LIST));
    this.hidden = Boolean.valueOf(element.getAttributeValue(META_HIDN));
    this.icons = StringUtil.asList(element.getAttributeValue(META_ICON), listSeparator);
    // Without an "editor" value the SimpleEditor class name is used.
    this.editor = element.getAttributeValue(META_EDTR, SimpleEditor.class.getName());
    this.sort = element.getAttributeValue(META_SORT);
    this.childNames = JDOMUtil.listChildrenAttributes(element, META, META_NAME);
    this.attributes = new ArrayList<MetaAttribute>();
    for (Object obj : element.getChildren(MetaAttribute.ATTR)) {
      this.attributes.add(MetaAttribute.create(this, (Element) obj));
    }
    this.actions = new ArrayList<String>();
    // Action elements with an empty name are skipped, so the list holds only non-empty names.
    for (Element actionElement : (List<Element>) element.getChildren(META_ACTN)) {
      String action = actionElement.getAttributeValue(META_ACTN_NAME);
      if (!StringUtil.isEmpty(action)) {
        this.actions.add(action);
      }
    }
  }

  public final String getParent() {
    return this.parent;
  }

  public final String getName() {
    return this.name;
  }

  public final String getKey() {
    return this.key;
  }

  public final boolean isList() {
    return this.list;
  }

  public final boolean isHidden() {
    return this.hidden;
  }

  public final List<String> getKeyAttributeNames() {
    return this.keyNames;
  }

  public final String getLabelAttributeName() {
    return this.label;
  }

  public final MetaAttribute getLabelAttribute() {
    return getAttribute(this.label);
  }

  public final String getSortAttributeName() {
    return this.sort;
  }

  public final MetaAttribute getSortAttribute() {
    return getAttribute(this.sort);
  }

  public final String getNodeIcon() {
    return this.icons.isEmpty() ? null : this.icons.get(0);
  }

  public final String getLeafIcon() {
    // With icons "node.png,leaf.png" the leaf icon is "leaf.png"; with one entry both getters
    // return it; with none both return null.
    return this.icons.size() < 2 ? getNodeIcon() : this.icons.get(1);
  }

  public final String getEditor() {
    return this.editor;
  }

  public final List<String> getActions() {
    return this.actions;
  }

  public final Metadata getChild(String name) {
    // Child keys use the same concat as loading, so "a" plus "b" finds the entry stored as "a.b".
    String key = concat(this.key, name);
    return metadataMap.get(key);
  }

  public final List<String> getChildNames() {
    return Collections.unmodifiableList(this.childNames);
  }

  public final List<MetaAttribute> getAttributes() {
    return Collections.unmodifiableList(this.attributes);
  }

  public final MetaAttribute getAttribute(String name) {
    for (MetaAttribute attr : attributes) {
      if (attr.getName().equals(name)) {
        return attr;
      }
    }
    return null;
  }

  public final List<String> getAttributeNames() {
    if (this.attrNames == null) {
      this.attrNames = new ArrayList<String>();
      for (MetaAttribute attr : attributes) {
        this.attrNames.add(attr.getName());
      }
    }
    return Collections.unmodifiableList(this.attrNames);
  }

  @Override
  public final String toString() {
    StringBuilder buf = new StringBuilder();
    buf.append(getClass().getName()).append("(").append("name=").append(this.name);
    buf.append(", key=").append(this.keyNames);
    buf.append("attributes=").append(getAttributeNames());
    buf.append(", children=").append(this.childNames);
    buf.append(", list=").append(this.list);
    buf.append(", icons=").append(this.icons);
    buf.append(", editor=").append(this.editor);
    buf.append(", sort=").append(this.sort);
    buf.append(", hidden=").append(this.hidden);
    buf.append(")");
    return buf.toString();
  }

  // -- static method

  private static final void create(String parent, Element element) {
    Metadata metadata = new Metadata(parent, element);
    // Registering before recursing gives each child this node's full key as its parent, so nesting
    // depth maps directly to the number of dotted parts.
    metadataMap.put(metadata.key, metadata);

    for (Object obj : element.getChildren(META)) {
      create(metadata.key, (Element) obj);
    }
  }

  /**
   * Loads all metadata definitions from the bundled metadata.xml resource.
   */
  private static final void init() {
    // Starts from an empty document with no root, so a parse or read failure reaches the root
    // check below and returns without loading anything.
    Document doc = new Document();
    try {
      doc = JDOMUtil.read(Metadata.class.getResourceAsStream(METADATA_XML_FILENAME));
    } catch (JDOMException e) {
      Weaver.logger.log(Level.SEVERE, "Problem while parsing module metadata.", e);
    } catch (Exception e) {
      Weaver.logger.log(Level.SEVERE, "Module metadata not found.", e);
    }

    // Only top-level "meta" elements under the root start a tree, each with a null parent so its
    // key is just its name.
    Element root = doc.hasRootElement() ? doc.getRootElement() : null;
    if (root == null) {
      return;
    }

    for (Element element : (List<Element>) root.getChildren(META)) {
      create(null, element);
    }
  }

  public static final Metadata get(Path path) {
    return get(toKey(path));
  }

  public static final Metadata get(String key) {
    // Loading is lazy; while the map stays empty, as after a failed load, every call runs init
    // again.
    if (metadataMap.isEmpty()) {
      init();
    }

    return metadataMap.get(key);
  }

  public static final String concat(String parent, String name) {
    // Null or empty parts are dropped rather than joined: concat(null, "a") is "a", concat("a",
    // "") is "a", concat("a", "b") is "a.b".
    if (parent == null || parent.isEmpty()) {
      return name;
    }

    if (name == null || name.isEmpty()) {
      return parent;
    }

    return new StringBuilder().append(parent).append(separatorChar).append(name).toString();
  }

  public static final String toKey(Path path) {
    StringBuilder buf = new StringBuilder();
    boolean first = true;
    // Joins each item's getItem() value with '.', so items x then y give "x.y" and a path with no
    // items gives an empty key.
    for (Path.Item item : path.getItems()) {
      if (first) {
        first = false;
      } else {
        buf.append(separatorChar);
      }
      buf.append(item.getItem());
    }
    return buf.toString();
  }
}
