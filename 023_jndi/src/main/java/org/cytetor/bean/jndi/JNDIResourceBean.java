package org.cytetor.bean.jndi;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.bean.jndi.server.JNDIResourceAdvice;
import org.cytetor.bean.jndi.server.console.JNDIResourceConsole;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.aop.IAspect;
import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.bean.IMetadata;
import org.jdom.Element;

/**
 * This bean is used to define a resource (class instance) bound to
 * the JNDI context
 */
public final class JNDIResourceBean implements IAspect<JNDIResourceAdvice>
{
	/** Metadata */
	private IMetadata meta;
	
	/** Context binding key */
	private String ctx;
	
	/** Namespace */
	private String namespace;
	
	/** Name */
	private String name;
	
	/** Class name */
	private String className;
	
	/** Factory class name */
	private String factoryClassName;
	
	/** Factory location */
	private String factoryLocation;
	
	/** Addresses */
	private Map<String, String> addresses;

	/** Create instance */
	public JNDIResourceBean()
	{
		// Bean metadata not already initialized
		this.meta = null;
		
		// Default values of the instance
		this.ctx = null;
		this.namespace = null;
		this.name = null;
		this.className = null;
		this.factoryClassName = null;
		this.factoryLocation = null;
		this.addresses = new HashMap<String, String>();
	}
	
	/** {@inheritDoc} */
	public final IMetadata getMetadata() throws Exception
	{
		if (meta == null)
			meta = Bean.getMetadata(this);
		return meta;
	}

	/**
	 * Getter for the value of the context ID
	 * @return Context ID
	 */
	public final String getContextBinding()
	{
		return ctx;
	}
	
	/**
	 * Getter for the namespace
	 * @return Namespace
	 */
	public final String getNamespace()
	{
		return namespace;
	}
	
	/**
	 * Getter for the name.
	 * 
	 * The name is used to search the resource in the JNDI tree. It
	 * is composed of the namespace concatenated with the bean name
	 * @return Name
	 */
	public final String getName()
	{
		return name;
	}
	
	/**
	 * Getter for the className
	 * @return Reference class name
	 */
	public final String getClassName()
	{
		return className;
	}

	/**
	 * Getter for the factory class name
	 * @return factory class name
	 */
	public final String getFactoryClassName()
	{
		return factoryClassName;
	}

	/**
	 * Getter for the factory location
	 * @return factory location
	 */
	public final String getFactoryLocation()
	{
		return factoryLocation;
	}
	
	/**
	 * Getter for the addresses
	 * @return Reference addresses
	 */
	public final Map<String, String> getAddresses()
	{
		// Read-only view: callers get UnsupportedOperationException on put, but entries added
		// later by postCreate still show through it.
		return Collections.unmodifiableMap(addresses);
	}

	/** {@inheritDoc} */
	public final JNDIResourceAdvice createAdvice(IPointcut pcut)
	throws Exception
	{
		return new JNDIResourceAdvice(this);
	}

	/** Read the bean parameters */
	@MethodInfo(desc = "Initializer contract implementation. Called at the framework initialization. Must not be called by others means")
	public final void postCreate(Element parameters) throws Exception
	{
		// The label becomes the last segment of the JNDI name built at the end.
		final String cname = Bean.getMetadata(this).getLabel();
		
		if (parameters == null)
			throw new Exception("Parameters must be defined");
		
		final Element namespaceElement = parameters.getChild("namespace");
		
		if (namespaceElement == null)
			throw new Exception("No namespace defined");
		this.namespace = namespaceElement.getAttributeValue("name");
		
		// A blank or whitespace-only namespace is rejected, but a valid value is stored untrimmed.
		if ((namespace == null) || namespace.trim().isEmpty())
			throw new Exception("Not a valid namespace (" + this.namespace + ")");

		final Element referenceElement = parameters.getChild("reference");
		if (referenceElement == null)
			throw new Exception("No reference defined");
		
		// These three attributes are optional and stay null when absent; nothing here checks them.
		this.className = referenceElement.getAttributeValue("className");
		this.factoryClassName = referenceElement.getAttributeValue("factory");
		this.factoryLocation = referenceElement.getAttributeValue("factoryLocation");
		final List<Element> elst = referenceElement.getChildren("address");
		for(Element e : elst)
		{
			// A repeated type overwrites the earlier value. A missing type or value is stored as a
			// null key or value.
			addresses.put(e.getAttributeValue("type"), e.getAttributeValue("value"));
		}
		
		// Context to bind
		final Element ctxe = parameters.getChild("context");
		// Without a context element ctx stays null. That only fails later, when the advice
		// intercepts a call.
		if (ctxe != null)
			this.ctx = ctxe.getAttributeValue("bind");
		
		StringBuilder sb = new StringBuilder();
		sb.append(namespace);
		// Exactly one slash joins the parts: "java:/comp/env/jdbc" + "ds" and "jdbc/" + "ds" give
		// "java:/comp/env/jdbc/ds" and "jdbc/ds".
		if (!namespace.endsWith("/"))
			sb.append("/");
		sb.append(cname);
		name = sb.toString();
	}
	
	/**
	 * Implements the console application method which is
	 * invoked when a request is associated with this bean
	 * 
	 * @param servlet Servlet
	 * @param request HTTP request
	 * @param response HTTP response
	 */
	@MethodInfo(desc = "The contract implementation of the application portal aspect (AppPortal) for the Console application")
	public final void console(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response)
		throws Exception
	{
		JNDIResourceConsole.service(this, servlet, request, response);
	}
}
