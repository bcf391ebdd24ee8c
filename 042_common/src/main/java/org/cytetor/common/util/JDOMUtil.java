package org.cytetor.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.jdom.transform.JDOMResult;
import org.jdom.transform.JDOMSource;
import org.jdom.xpath.XPath;

/**
 * JDOM helpers.
 */
@SuppressWarnings("unchecked")
public final class JDOMUtil
{
	public final static SAXBuilder saxBuilder = new SAXBuilder();
	public final static XMLOutputter xmlout = new XMLOutputter(Format.getPrettyFormat());

	/**
	 * The first child with this name, created and attached when absent.
	 */
	public final static Element getElement(Element parent, String name)
	{
		Element child = parent.getChild(name);
		if (child == null) {
			child = new Element(name);
			parent.addContent(child);
		}
		return child;
	}

	public final static Attribute getAttribute(Element element, String name)
	{
		return getAttribute(element, name, "");
	}

	/**
	 * The attribute, created with the default value when absent.
	 */
	public final static Attribute getAttribute(Element element, String name, String def)
	{
		Attribute attr = element.getAttribute(name);
		if (attr == null) {
			attr = new Attribute(name, def);
			element.setAttribute(attr);
		}
		return attr;
	}

	/**
	 * The attribute value of each element, def when missing.
	 */
	public final static List<String> listAttributeValues(Collection<Element> elements, String attr, String def)
	{
		List<String> values = new ArrayList<String>();
		for (Element element : elements) {
			values.add(element.getAttributeValue(attr, def));
		}
		return values;
	}

	/**
	 * A copy of the children with this tag.
	 */
	public final static List<Element> listChildren(Element parent, String tag)
	{
		return new ArrayList<Element>(parent.getChildren(tag));
	}

	/**
	 * All child elements, as detached copies when clone is set.
	 */
	public final static List<Element> getChildren(Element parent, boolean clone)
	{
		List<Element> children = new ArrayList<Element>();
		for (Element child : (List<Element>) parent.getChildren()) {
			children.add(clone ? (Element) child.clone() : child);
		}
		return children;
	}

	public final static Map<String, String> mapAttributes(Element element)
	{
		return Util.attrToMap(element);
	}

	public final static Map<String, String> mapAttributes(Element element, String[] keys)
	{
		return mapAttributes(element, Arrays.asList(keys));
	}

	/**
	 * The values of the named attributes the element has, in key order.
	 */
	public final static Map<String, String> mapAttributes(Element element, Collection<String> keys)
	{
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String key : keys) {
			String value = element.getAttributeValue(key);
			if (value != null) map.put(key, value);
		}
		return map;
	}

	public final static List<Element> listChildrenWithAttributes(Element parent, String tag, Map<String, String> attrs)
	{
		return listChildrenWithAttributes(parent, tag, attrs, false);
	}

	/**
	 * Children (all descendants when recursive) with this tag whose attributes hold every given
	 * value.
	 */
	public final static List<Element> listChildrenWithAttributes(Element parent, String tag, Map<String, String> attrs, boolean recursive)
	{
		List<Element> result = new ArrayList<Element>();
		for (Element child : (List<Element>) parent.getChildren()) {
			if (child.getName().equals(tag) && hasAttributes(child, attrs)) result.add(child);
			if (recursive) result.addAll(listChildrenWithAttributes(child, tag, attrs, true));
		}
		return result;
	}

	private final static boolean hasAttributes(Element element, Map<String, String> attrs)
	{
		for (Map.Entry<String, String> entry : attrs.entrySet()) {
			if (!entry.getValue().equals(element.getAttributeValue(entry.getKey()))) return false;
		}
		return true;
	}

	public final static Element findChildWithAttribute(Element parent, String tag, String attr, String value, boolean recursive)
	{
		List<Element> found = listChildrenWithAttributes(parent, tag, Collections.singletonMap(attr, value), recursive);
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * A copy of the attribute names, so callers may remove attributes while iterating.
	 */
	public final static List<String> listAttributeNames(Element element)
	{
		return new ArrayList<String>(Util.attrToMap(element).keySet());
	}

	/**
	 * The attr value of each child with this tag; children without it are skipped.
	 */
	public final static List<String> listChildrenAttributes(Element parent, String tag, String attr)
	{
		List<String> values = new ArrayList<String>();
		for (Element child : (List<Element>) parent.getChildren(tag)) {
			String value = child.getAttributeValue(attr);
			if (value != null) values.add(value);
		}
		return values;
	}

	public final static Document read(InputStream input) throws JDOMException, IOException
	{
		return new SAXBuilder().build(input);
	}

	public final static Document parseDocument(String text) throws JDOMException, IOException
	{
		return new SAXBuilder().build(new StringReader(text));
	}

	/**
	 * XPath query on a Document or an Element. The prefixes declared on the document's root
	 * element (its own and its additional namespaces) can be used in the expression.
	 */
	public final static List query(Object context, String xpath) throws JDOMException
	{
		Element root = null;
		if (context instanceof Document) {
			root = ((Document) context).getRootElement();
		} else if (context instanceof Element) {
			Element element = (Element) context;
			root = element.getDocument() == null ? element : element.getDocument().getRootElement();
		}
		XPath path = XPath.newInstance(xpath);
		if (root != null) {
			if (root.getNamespacePrefix().length() > 0) path.addNamespace(root.getNamespace());
			for (Namespace ns : (List<Namespace>) root.getAdditionalNamespaces()) {
				path.addNamespace(ns);
			}
		}
		return path.selectNodes(context);
	}

	public final static JDOMResult xslTransform(Document doc, Document xsl) throws TransformerException
	{
		Transformer transformer = TransformerFactory.newInstance().newTransformer(new JDOMSource(xsl));
		JDOMResult result = new JDOMResult();
		transformer.transform(new JDOMSource(doc), result);
		return result;
	}
}
