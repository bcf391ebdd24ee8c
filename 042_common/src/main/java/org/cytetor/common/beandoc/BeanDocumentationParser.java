/*
 * Builds a JDOM tree describing one bean for the documentation stylesheets. parse assembles a
 * beandoc root carrying the xsi namespace declaration, with a definition element and a
 * documentation element. The definition element holds the bean's identity attributes and, in
 * order: an aspect element (only for aspects), the exported methods found by reflection, the
 * method-proxy fields with descriptions and mandatory flags, and the default pointcuts listed in
 * the bean's own XML. The documentation element copies the content of an XML resource named by the
 * bean, and stays empty when there is none or it cannot be read.
 */
package org.cytetor.common.beandoc;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import org.cytetor.common.framework.AspectDefinition;
import org.cytetor.common.framework.BeanDefinition;
import org.cytetor.common.reflect.Annotations;
import org.cytetor.common.reflect.BeanReflect;
import org.cytetor.common.reflect.Signature;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.util.SelectionUtil;
import org.cytetor.common.util.StringUtil;
import org.cytetor.common.util.Util;
import org.cytetor.framework.aop.IContract;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * <p>
 * Process the XML tree of a component in order to build its documentation tree
 * </p>
 */
public class BeanDocumentationParser {

	/**
	 * The XML Schema instance namespace declared on the root element.
	 */
	private final static Namespace xsi = Namespace.getNamespace("xsi",
					"http://www.w3.org/2001/XMLSchema-instance");

	/**
	 * the root element of the document is used to provide the URI namespace
	 */
	private final static String BEANDOC = "beandoc";

	/**
	 * Root element of the component definition
	 */
	private final static String DEFN = "definition";

	/**
	 * Subelements of {@value #DEFN}
	 */
	private final static String DEFN_NAME = "name";
	private final static String DEFN_JARF = "jarfile";
	private final static String DEFN_CLAS = "class";
	private final static String DEFN_VERS = "version";
	private final static String DEFN_DESC = "description";
	private final static String DEFN_GRUP = "group";
	private final static String DEFN_ICON = "icon";

	/**
	 * Root element of the aspect definition
	 */
	private final static String ASPT = "aspect";

	/**
	 * Subelements of {@value #ASPT}
	 */
	private final static String ASPT_METH = "methodselection";
	private final static String ASPT_FILD = "fieldselection";

	/**
	 * Root element of the exported method list
	 */
	private final static String EXPM = "exportmethod";

	/**
	 * Subelements of {@value #EXPM}
	 */
	private final static String METH = "method";
	private final static String METH_STUR = "signature";
	private final static String METH_DESC = "description";

	/**
	 * Root element of the methodproxy field list
	 */
	private final static String MPXY = "methodproxy";

	/**
	 * Subelements of {@value #MPXY}
	 */
	private final static String FILD = "field";
	private final static String FILD_STUR = "signature";
	private final static String FILD_DESC = "description";
	private final static String FILD_MDTY = "mandatory";

	/**
	 * Root element of the defaultpointcut
	 */
	private final static String PCUT = "defaultpointcut";

	/**
	 * Subelements of {@value #PCUT}
	 */
	private final static String BEAN = "bean";
	private final static String BEAN_NAME = "name";
	private final static String BEAN_DESC = "description";

	/**
	 * Root element of the documentation built from the documentation resource provided
	 * by the component
	 */
	private final static String DOCU = "documentation";

	/**
	 * This is the public entry point. It processes an BeanDefintion by scanning in
	 * order all the needed parts in order to build a complete documentation tree.
	 */
	public final static Document parse(BeanDefinition beanDefinition) throws Exception {
		Element edefn = buildDefinition(beanDefinition);
		if (beanDefinition.isAspect()) {
			Element easpt = buildAspectDefinition(beanDefinition);
			edefn.addContent(easpt);
		}
		Element eexpm = buildExportMethods(beanDefinition);
		edefn.addContent(eexpm);
		Element emxpx = buildMethodProxies(beanDefinition);
		edefn.addContent(emxpx);
		Element ecut = buildDefaultPointcuts(beanDefinition);
		edefn.addContent(ecut);
		Element edoc = buildDocumentation(beanDefinition);
		// The documentation element becomes a sibling of definition under the beandoc root, not a
		// child of it.
		Element eroot = new Element(BEANDOC);
		eroot.addNamespaceDeclaration(xsi);
		eroot.addContent(edefn);
		eroot.addContent(edoc);
		return new Document(eroot);
	}

	private final static Element buildDefinition(BeanDefinition beanDefinition) {
		Element edefn = new Element(DEFN);
		edefn.setAttribute(DEFN_NAME, beanDefinition.getName());
		String jarf = beanDefinition.getJarFile();
		edefn.setAttribute(DEFN_JARF, jarf);
		String clas = beanDefinition.getBeanClass().getName();
		edefn.setAttribute(DEFN_CLAS, clas);
		String vers = beanDefinition.getVersion();
		edefn.setAttribute(DEFN_VERS, vers);
		String desc = beanDefinition.getDescription();
		// An empty description is replaced by Annotations.NO_DESC; an empty group or icon below is
		// replaced by the string "none".
		if (StringUtil.isEmpty(desc)) {
			desc = Annotations.NO_DESC;
		}
		edefn.setAttribute(DEFN_DESC, desc);
		String grup = beanDefinition.getGroup();
		if (StringUtil.isEmpty(grup)) {
			grup = "none";
		}
		edefn.setAttribute(DEFN_GRUP, grup);
		String icon = beanDefinition.getIcon();
		if (StringUtil.isEmpty(icon)) {
			icon = "none";
		}
		edefn.setAttribute(DEFN_ICON, icon);
		return edefn;
	}

	private final static Element buildAspectDefinition(BeanDefinition beanDefinition) {
		Element easpt = new Element(ASPT);
		AspectDefinition definition = beanDefinition.getAspectDefinition();
		// A bean flagged as an aspect but with no aspect definition or no contract object still
		// gets an aspect element, only without the two selection attributes.
		if (definition == null) {
			return easpt;
		}
		IContract contract = definition.getContractObject();
		if (contract == null) {
			return easpt;
		}
		// The contract's method and field selections are stored in their SelectionUtil string
		// form.
		String smth = SelectionUtil.asString(contract.getMethodSelection());
		String sfld = SelectionUtil.asString(contract.getFieldSelection());
		easpt.setAttribute(ASPT_METH, smth);
		easpt.setAttribute(ASPT_FILD, sfld);
		return easpt;
	}

	private final static Element buildExportMethods(BeanDefinition beanDefinition) {
		Element eexpm = new Element(EXPM);
		// One method element is written per exported method, holding its Signature text and its
		// annotated description, in the order the exported list returns them.
		Method[] methods = BeanReflect.getMethodsExported(beanDefinition.getBeanClass()).toArray(new Method[0]);
		for (int i = 0; i < methods.length; i++) {
			Signature signature = new Signature(methods[i]);
			Element emeth = new Element(METH);
			emeth.setAttribute(METH_STUR, signature.toString());
			String desc = Annotations.getMethodDescription(methods[i]);
			emeth.setAttribute(METH_DESC, desc);
			eexpm.addContent(emeth);
		}
		return eexpm;
	}

	private final static Element buildMethodProxies(BeanDefinition beanDefinition) {
		Element emxpx = new Element(MPXY);
		// Each method-proxy field yields a field element; the mandatory flag is written as the
		// string "true" or "false".
		Field[] mpxy = BeanReflect.getMethodProxyFields(beanDefinition.getBeanClass());
		for (int i = 0; i < mpxy.length; i++) {
			String stur = BeanReflect.getMethodProxySignature(mpxy[i]);
			String desc = Annotations.getDependencyInjectionDescription(mpxy[i]);
			boolean mdty = Annotations.isDependencyInjectionMandatory(mpxy[i]);
			Element efld = new Element(FILD);
			efld.setAttribute(FILD_STUR, stur);
			efld.setAttribute(FILD_DESC, desc);
			efld.setAttribute(FILD_MDTY, String.valueOf(mdty));
			emxpx.addContent(efld);
		}
		return emxpx;
	}

	private final static Element buildDefaultPointcuts(BeanDefinition beanDefinition) {
		Element ecut = new Element(PCUT);
		Element edef = beanDefinition.getElement();
		// Pointcuts are the pointcut children of the bean's own XML element; each one's name
		// attribute is looked up in the same repository that holds this bean.
		List cuts = JDOMUtil.listChildren(edef, "pointcut");
		if (cuts.isEmpty()) {
			return ecut;
		}
		for (Iterator itCut = cuts.iterator(); itCut.hasNext();) {
			Element eCut = (Element)itCut.next();
			String name = eCut.getAttributeValue("name");
			String labl = eCut.getAttributeValue("labl");
			BeanDefinition aspect =
					beanDefinition.getRepository().find(name);
			String desc = null;
			// Unlike buildDefinition, only a null description is replaced here, so an empty
			// description from the found bean stays empty; a name with no bean in the repository
			// gets "Bean not found".
			if (aspect == null) {
				desc = "Bean not found";
			} else {
				desc = aspect.getDescription();
				if (desc == null) {
					desc = Annotations.NO_DESC;
				}
			}
			Element ebean = new Element(BEAN);
			ebean.setAttribute(BEAN_NAME, Util.oneString(name, labl));
			ebean.setAttribute(BEAN_DESC, desc);
			ecut.addContent(ebean);
		}
		return ecut;
	}

	private final static Element buildDocumentation(BeanDefinition beanDefinition) {
		Element edoc = new Element(DOCU);
		// The path is looked up with the bean class's class loader, so it is relative to the
		// class-path root, not to the class's package.
		String path = beanDefinition.getDocumentation();
		if (StringUtil.isEmpty(path)) {
			return edoc;
		}
		Document document = null;
		InputStream input = null;
		try {
			input =
					beanDefinition.getBeanClass().getClassLoader().getResourceAsStream(path);
			// Any failure to open or parse the resource is swallowed, leaving document null so an
			// empty documentation element is returned; an opened stream is closed either way.
			document = JDOMUtil.saxBuilder.build(input);
		} catch (Exception ex) {} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {}
			}
		}
		if (document == null) {
			return edoc;
		}
		Element ecomp = document.getRootElement();
		if (ecomp != null) {
			// cloneContent copies the children of the resource's root, not the root element
			// itself, so they become direct children of documentation.
			edoc.addContent(ecomp.cloneContent());
		}
		return edoc;
	}

}
