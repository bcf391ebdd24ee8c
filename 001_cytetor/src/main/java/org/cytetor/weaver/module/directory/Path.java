/*
 * Addresses an XML node as an ordered list of items from root to leaf, each a node name with an
 * optional attribute selector map. A path is built by parsing slash-separated text, by walking a
 * JDOM element up to its root, or through concat and select, which return modified copies and
 * leave the receiver unchanged. Items are cloned when they pass through the list constructor,
 * concat, getItems and findItem. add, getLastPathItem and setSelector hand over live objects
 * instead. Equality and hashing follow the item list.
 */
package org.cytetor.weaver.module.directory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.cytetor.common.util.JDOMUtil;
import org.cytetor.weaver.module.directory.util.PathUtil;
import org.jdom.Element;

/**
 * @class org.cytetor.weaver.module.directory.Path
 * 
 * DESCRIPTION :
 * - Path class presents a directory's node name.
 * - ex) /aaa. /aaa/bbb/ccc, /aaa/ccc[href=aaaa]/eee/fff[id=iiiii] LOGIC :
 * - Path can be made from item and selector or String or Element
 * SELECTOR :
 * - Selector is pair of key and value in document context
 * FORMAT : <File> ::= <String> | <Path> | <Element> <Path> ::= 0*[/<Item>]
 * <Item> ::= <Node> [<Selector>]
 * <Selector> ::= 1*{<Key> = <Value>} <Key> ::= <String> <Value> ::= <String>
 * SAMPLE : - /aaa. /aaa/bbb/ccc, /aaa/ccc[href=aaaa]/eee/fff[id=iiiii]
 * 
 */

public class Path implements Cloneable {
	// Constants

	public static final char separatorChar = '/';
	public static final String separator = String.valueOf(Path.separatorChar);

	// Variables

	private final LinkedList<Item> itemList;

	// Constructor

	public Path() {
		// An empty path prints as "/" and counts as having no parent items.
		this.itemList = new LinkedList<Item>();
	}

	public Path(String item) {
		this();
		this.itemList.add(new Item(item));
	}

	/**
	 * Copies each item, so the new path shares no selector maps with the list it was built from.
	 */
	protected Path(List<Item> itemList) {
		this();
		for (Item item : itemList)
			this.itemList.add(item.clone());
	}

	// Function
	
	public final void add(Item item) {
		// Mutates this path in place and stores the item itself, so later changes to that Item
		// show up in the path.
		this.itemList.add(item);
	}

	public final Path concat(String item) {
		return concat(new Item(item));
	}

	public final Path concat(Item item) {
		// Example: concat("bbb") on /aaa returns a new /aaa/bbb while /aaa stays as it was.
		Path concated = clone();
		concated.itemList.add(item.clone());
		return concated;
	}

	/**
	 * Requires a non-empty path, and stores the given map without copying it, so the caller must
	 * not change it afterwards.
	 */
	public final Path select(Map<String, String> attrMap) {
		Path selected = clone();
		selected.getLastPathItem().setSelector(attrMap);
		return selected;
	}

	// toString()

	public final String toString() {
		// Each item is preceded by a separator, so items aaa and bbb give "/aaa/bbb".
		if (this.itemList.isEmpty())
			return separator;
		
		StringBuffer buffer = new StringBuffer();
		for (Item item : this.itemList)
			buffer.append(Path.separatorChar).append(item);
		return buffer.toString();
	}

	// Clone

	protected Path clone() {
		// Deep copy: every item and its selector map are duplicated, so edits to the clone never
		// reach this path.
		Path cloned = new Path();
		for (Item item : this.itemList)
			cloned.itemList.add(item.clone());
		return cloned;
	}

	// Equals

	public final boolean equals(Object obj) {
		if (!(obj instanceof Path))
			return false;
		Path path = (Path) obj;
		if (this.itemList.size() != path.itemList.size())
			return false;
		// Comparison is in order, item by item, so /a/b differs from /b/a and a selector
		// difference on any item makes the paths unequal.
		return this.itemList.equals(path.itemList);
	}

	public final int hashCode() {
		return this.itemList.hashCode();
	}

	// Helper

	public final boolean isRoot() {
		// True only for exactly one item, so the empty path parsed from "/" is not a root.
		return this.itemList.size() == 1;
	}

	public final boolean isPathSelector() {
		// Requires a non-empty path, because the last item is dereferenced directly.
		return getLastPathItem().isSelector();
	}

	/**
	 * Drops the last item. /a/b gives /a, a one-item path gives the empty path, and the empty path
	 * gives null.
	 */
	public final Path parentPath() {
		int paths = this.itemList.size();
		if (paths == 0)
			return null;
		return new Path(this.itemList.subList(0, paths - 1));
	}

	public final Item getLastPathItem() {
		// Returns the live item rather than a copy, which lets select change the selector on its
		// own clone.
		return (this.itemList.isEmpty()) ? null : this.itemList.getLast();
	}

	/**
	 * Scans backward from the second-last item and removes non-selector items from a copy until it
	 * reaches an item with a selector. The result is that item's prefix followed by the original
	 * last item, and the last item itself is never checked. Example: /a[x]/b/c removes b and
	 * returns /a[x]/c. Removing from high to low indices keeps the lower indices valid. It returns
	 * null for paths of one item or fewer, and when no earlier item has a selector.
	 */
	public final Path getLastPathSelector() {
		if (this.itemList.size() <= 1)
			return null;
		
		Path lastPathSelector = clone();
		for (int index = this.itemList.size() - 2; index >= 0; index--) {
			Item item = this.itemList.get(index);
			if (item.isSelector())
				return lastPathSelector;
			lastPathSelector.itemList.remove(index);
		}
		return null;
	}

	/**
	 * Returns copies, so changes to the returned items do not affect this path.
	 */
	public final List<Item> getItems() {
		ArrayList<Item> copiedItemList = new ArrayList<Item>();
		for (Item item : this.itemList)
			copiedItemList.add(item.clone());
		return copiedItemList;
	}

	/**
	 * Matches on name only and ignores selectors. It returns a copy of the first match nearest the
	 * root, or null when no item matches.
	 */
	public final Item findItem(String itemName) {
		for (Item item : this.itemList) {
			if (item.getItem().equals(itemName))
				return item.clone();
		}
		return null;
	}

	// Inner Class

	public static final class Item implements Cloneable {
		// Variables

		private final String item;
		/**
		 * Null means no selector. An empty map still makes isSelector true and changes equality.
		 */
		private Map<String, String> selector;

		// Constructor

		public Item(String item) {
			this(item, null);
		}

		public Item(String item, Map<String, String> selector) {
			this.item = item;
			this.selector = selector;
		}

		// Accessor

		public final String getItem() {
			return this.item;
		}

		public final Map<String, String> getSelector() {
			// Only valid when isSelector is true, because copying a null map throws
			// NullPointerException.
			return new HashMap<String, String>(this.selector);
		}

		public final void setSelector(Map<String, String> selector) {
			// Keeps the caller's map as given, without copying it.
			this.selector = selector;
		}

		// Helper

		final boolean isSelector() {
			return this.selector != null;
		}

		// Clone

		protected Item clone() {
			// Copies the selector map so the clone and the original can be re-selected
			// independently.
			Item cloned = new Item(this.item);
			if (this.selector != null)
				cloned.setSelector(new HashMap<String, String>(this.selector));
			return cloned;
		}

		// Equals

		public boolean equals(Object obj) {
			// Items are equal when their names match and either both lack a selector or both have
			// equal maps. A null selector and an empty map are not equal.
			if (!(obj instanceof Item))
				return false;
			Item item = (Item) obj;
			if (!this.item.equals(item.item))
				return false;
			if ((this.selector != null) && (item.selector != null))
				return this.selector.equals(item.selector);
			if ((this.selector == null) && (item.selector == null))
				return true;
			return false;
		}

		public int hashCode() {
			// The name alone, since equal items always share it.
			return this.item.hashCode();
		}

		// toString()

		public final String toString() {
			// Appends the PathUtil rendering of the selector only when one is present.
			return (isSelector()) ? (this.item + PathUtil.mapToAttrs(this.selector)) : this.item;
		}
	}

	// Parsing Function ( Static )

	public static final Path valueOf(String text) throws Exception {
		// Tokens are split on '/' and empty tokens are skipped, so "a", "/a" and "//a/" parse
		// alike, and "" or "/" gives the empty path. Because a '/' inside a selector value splits
		// the token, values cannot contain one.
		Path path = new Path();
		
		StringTokenizer token = new StringTokenizer(text, Path.separator, false);
		
		while (token.hasMoreTokens()) {
			String node = token.nextToken();
			// Text before the first '[' becomes the name, and text up to the last ']' goes to
			// PathUtil.attrsToMap. For example ccc[href=aaaa] yields name ccc and the attribute
			// text href=aaaa. Every '[' needs a later ']'.
			int mark = node.indexOf('[');
			
			path = path.concat((mark == -1) ? node
				: node.substring(0, mark));
			if (mark != -1)
				path = path.select(PathUtil.attrsToMap(node.substring(mark + 1, node.lastIndexOf(']'))));
		}
		return path;
	}

	/**
	 * Collects the element and its ancestors, inserting each at the front so the list runs root
	 * first. Each item takes its selector from JDOMUtil.mapAttributes. A null element yields the
	 * empty path.
	 */
	public static final Path valueOf(Element element) {
		List<Element> elements = new ArrayList<Element>();
		while (element != null) {
			elements.add(0, element);
			element = element.getParentElement();
		}
		Path path = new Path();
		for (Element desc : elements) {
			path.add(new Item(desc.getName(), JDOMUtil.mapAttributes(desc)));
		}
		return path;
	}

}
