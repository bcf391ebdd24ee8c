/*
 * A request dispatcher aspect that maps URIs to bean methods (Service objects) and resolves an
 * incoming URI to one of them. The bind methods fill four tables: exact and prefix tables keyed by
 * full URIs, and suffix and substring tables keyed by raw text. get searches these tables in a
 * fixed priority order. The base URI is built once from the "uri" parameter of this bean's
 * RequestDispatcher pointcut, prefixed by the base URI of the dispatcher bean that owns that
 * pointcut, so nested dispatchers add up their paths. Servlet requests are passed on to PDispatch
 * or RequestHandlerConsole.
 */
package org.cytetor.bean.request;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.bean.request.server.RequestHandlerAdvice;
import org.cytetor.bean.request.server.console.RequestHandlerConsole;
import org.cytetor.bean.request.server.imp.BridgeServlet;
import org.cytetor.bean.request.server.imp.PDispatch;
import org.cytetor.common.bean.rpc.Service;
import org.cytetor.common.util.Util;
import org.cytetor.framework.annotation.ArgInfo;
import org.cytetor.framework.annotation.Export;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.aop.IAspect;
import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.bean.IMetadata;
import org.cytetor.framework.context.Log;
import org.jdom.Element;

public final class RequestHandlerBean implements IAspect<RequestHandlerAdvice> {
	/** The aspect's name of the RequestHandler pointcut */
	public static final String NAME = "RequestDispatcher";
	/** The aspect's label of the RequestHandler pointcut */
	public static final String LABL = "main";
	
	/**
	 * Static, so every dispatcher instance shares it. It must be set before the first getBaseURI
	 * call, because the base URI is cached and does not follow later changes.
	 */
	private static String servletContextPath = "";
	public static final void setContextPath(String path) { servletContextPath = path; }
	
	private IMetadata meta = null;
	
	public final IMetadata getMetadata() throws Exception {
		if (meta == null) meta = Bean.getMetadata(this);
		return meta;
	}

	private IPointcut ipcRD = null;
	
	/**
	 * Returns the first RequestDispatcher pointcut applied to this bean and caches it. When there
	 * is none, nothing is cached and the lookup runs again on the next call. Any exception gives
	 * null.
	 */
	public final IPointcut getParentPC() {
		try {
			if (ipcRD != null) return ipcRD;
			IMetadata parent = Bean.getMetadata(this);
			List<IPointcut> pcs = parent.getPointcuts(RequestHandlerBean.NAME);
			if (pcs.size() > 0) ipcRD = pcs.get(0);
			return ipcRD;
		} catch (Exception e) {
			return null;
		}
	}

	@MethodInfo(desc = "Called at the framework initialisation to apply a pointcut. Must not be called by others means")
	@Override
	public final RequestHandlerAdvice createAdvice(IPointcut ipcRH) throws Exception {
		return RequestHandlerAdvice.create(this, ipcRH);
	}
	
	@MethodInfo(desc = "The contract implementation of the application portal aspect (AppPortal) for the Console application")
	public final void console(HttpServlet servlet, 
			HttpServletRequest req, HttpServletResponse resp) throws Exception {
		RequestHandlerConsole.service(this, servlet, req, resp);
	}	
	
	@MethodInfo(desc = "The contract implementation of the request dispatcher aspect (RequestHandlerBean)")
	public final void service(HttpServlet servlet, HttpServletRequest req, HttpServletResponse resp) throws Exception {
		PDispatch.process(this, servlet, req, resp);
	}
	
	@Export
	@MethodInfo(desc = "The class name of the Servlet defined as a bridge between Cytetor Framework and the servlet container",
			retu = "The name of the bridge servlet")
	public final String getBridgeServletName() {
		return BridgeServlet.class.getName();
	}
	
	/**
	 * Keys in exact and start include the base URI. Keys in end and match are stored exactly as
	 * given.
	 */
	private final Map<String, Service>  exact = new HashMap<String, Service>();
	private final Map<String, Service>  start = new HashMap<String, Service>();
	private final Map<String, Service>    end = new HashMap<String, Service>();
	private final Map<String, Service>  match = new HashMap<String, Service>();
	/**
	 * Null until getBaseURI first runs, and then fixed for the life of the bean.
	 */
	private String      baseuri = null;
	
	/*****************
	 * Binding tools *
	 *****************/

	@Export
	@MethodInfo(desc = "Retrieves a map of all the bean methods exactly bind to URIs ", retu = "A map with an URI as key and Service object as value")
	public final Map<String, Service>  getExactBindings() { return exact; }
	
	@Export
	@MethodInfo(desc = "Retrieves a map of all the bean methods bind to URLs starting with the specified URI", retu = "A map with an URI as key and Service object as value")
	public final Map<String, Service>  getStartBindings() { return start; }

	@Export
	@MethodInfo(desc = "Retrieves a map of all the bean methods bind to URLs ending with the specified text", retu = "A map with the text as key and Service object as value")
	public final Map<String, Service>    getEndBindings() { return end; }

	@Export
	@MethodInfo(desc = "Retrieves a map of all the bean methods bind to URLs containing the specified text", retu = "A map with the text as key and Service object as value")
	public final Map<String, Service>  getMatchBindings() { return match; }

	@Export
	@MethodInfo(desc = "Binds a bean method with the specified relative URI", retu = "The full URI bound with the bean method.")
	public final String bindExact(
			@ArgInfo(name = "uri",    desc = "The URI. This URI is relative to the dispatcher's one") String uri,
			@ArgInfo(name = "bid",    desc = "The Bean'ID containing the specified method") Integer bid,
			@ArgInfo(name = "method", desc = "The bean's method that will be bound") Method meth
	) throws Exception {
		Log.info("BindEXACT : " + uri);
		// For example, a base URI of "/ctx/api" and a uri of "users" give "/ctx/api/users".
		String fullUri       = getBaseURI() + slashed(uri);
		// Duplicates are rejected only inside one table, so the same full URI can be bound in both
		// exact and start.
		if (exact.containsKey(fullUri)) throw new Exception("Already binded: " + fullUri);
		IMetadata mbean   = Bean.getMetadata(bid);
		Service service = new Service(fullUri, mbean.getName(), mbean.getLabel(), meth);
		exact.put(fullUri, service);
		return fullUri;
	}

	@Export
	@MethodInfo(desc = "Binds a bean method with all the URL starting with a specified URI", retu = "The full URI bound with the bean method.")
	public final String bindStart(
			@ArgInfo(name = "uri",    desc = "The URI. This URI is relative to the dispatcher's one") String uri,
			@ArgInfo(name = "bid",    desc = "The Bean'ID containing the specified method") Integer bid,
			@ArgInfo(name = "method", desc = "The bean's method that will be bound") Method meth
	) throws Exception {
		Log.info("BindSTART : " + uri);
		String fullUri       = getBaseURI() + slashed(uri);
		if (start.containsKey(fullUri)) throw new Exception("Already binded: " + fullUri);
		IMetadata mbean   = Bean.getMetadata(bid);
		Service service = new Service(fullUri, mbean.getName(), mbean.getLabel(), meth);
		start.put(fullUri, service);
		return fullUri;
	}

	@Export
	@MethodInfo(desc = "Binds a bean method with all the URL ending with the specified suffix")
	public final void bindEnd(
			@ArgInfo (name = "suffix", desc = "The URL's suffix bound with the bean method") String text,
			@ArgInfo (name = "bid",    desc = "The Bean'ID containing the specified method") Integer bid,
			@ArgInfo (name = "method", desc = "The bean's method that will be bound") Method meth
	) throws Exception {
		Log.info("BindEND : " + text);
		// The suffix is not prefixed with the base URI, so it applies to URIs under any dispatcher
		// path.
		if (end.containsKey(text)) throw new Exception("Already binded: " + text);
		IMetadata mbean   = Bean.getMetadata(bid);
		Service service = new Service(text, mbean.getName(), mbean.getLabel(), meth);
		end.put(text, service);
	}

	@Export
	@MethodInfo(desc = "Binds a bean method with all the URL containing the specified text")
	public final void bindMatch(
			@ArgInfo (name = "text",   desc = "The text that must be contained in the URL") String text,
			@ArgInfo (name = "bid",    desc = "The Bean'ID containing the specified method") Integer bid,
			@ArgInfo (name = "method", desc = "The bean's method that will be bound") Method meth
	) throws Exception {
		Log.info("BindMATCH : " + text);
		if (match.containsKey(text)) throw new Exception("Already binded: " + text);
		IMetadata mbean   = Bean.getMetadata(bid);
		Service service = new Service(text, mbean.getName(), mbean.getLabel(), meth);
		match.put(text, service);
	}

	@Export
	@MethodInfo(desc = "Returns all URI bound to a bean method",
		retu = "All the URI bound to the bean method. Note : returns parts of URI depending the way the method is bound ('startwith', 'endwith' and 'match'")
	public final String[] getBindingURI(
			@ArgInfo (name = "bid",    desc = "The Bean'ID containing the specified method") Integer bid,
			@ArgInfo (name = "method", desc = "The name of the bean's method bound") String method
	) throws Exception {
		Log.finest(" BID : " + bid);
		Log.finest(" MET : " + method);
		// Bindings are found by bean name, label and method name only. Overloads that share a name
		// all match, and parameter types are ignored.
		IMetadata theBean = Bean.getMetadata(bid);
		String     beanN  = theBean.getName();
		String     beanL  = theBean.getLabel();
		List<String> val  = new ArrayList<String>();
		addList(val, beanN, beanL, method,    exact.entrySet());
		addList(val, beanN, beanL, method,    start.entrySet());
		addList(val, beanN, beanL, method,      end.entrySet());
		addList(val, beanN, beanL, method,    match.entrySet());
		Log.finest(" VAL SIZE : " + val.size());
		// The result lists exact keys first, then start, end and match keys. Within one table, the
		// order is whatever the HashMap gives.
		return val.toArray(new String[val.size()]);
	}
	

	private static final void addList(List<String> list, String beanN,
			String beanL, String method, Collection<Entry<String, Service>> col) {
		for (Entry<String, Service> entry : col) {
			Service serv = entry.getValue();
			Log.finest("x (" + Util.oneString(serv.name, serv.labl) + ") y (" + serv.meth.getName() + ")");
			if (isSameMethod(beanN, beanL, method, serv)) list.add(entry.getKey());
		}
	}
	
	/**
	 * Matches when the bean name, the label and the method name are all equal.
	 */
	private static final boolean isSameMethod(String beanN, String beanL, String method, Service serv) {
		if (!beanN.equals(serv.name)) return false;
		if (!beanL.equals(serv.labl)) return false;
		if (!method.equals(serv.meth.getName())) return false;
		return true;
	}
	
	/**
	 * Return the method (Service) bound to the specified URI 
	 * @param uri The URI
	 * @return A Service object or null
	 */
	public final Service get(final String uri) {
		// look in exact bindings
		Service serv = exact.get(uri);
		// Exact beats start, start beats end, and end beats match. Among start bindings the
		// longest matching prefix wins; within the other kinds the HashMap order decides.
		if (serv != null) return serv;
		// look in 'start-with' bindings
		Entry<String, Service> best = null;
		// The longest prefix wins. For keys "/a" and "/a/b" with the URI "/a/b/c", "/a/b" is
		// returned. This is a plain string prefix, so "/a" also matches "/ab".
		for (Entry<String, Service> entry: start.entrySet()) 
			if (uri.startsWith(entry.getKey()) && (best == null || entry.getKey().length() > best.getKey().length())) 
				best = entry;
		if (best != null) return best.getValue();
		// look in 'end-with' bindings
		for (Entry<String, Service> entry: end.entrySet()) 
			if (uri.endsWith(entry.getKey())) 
				return entry.getValue();
		// look in 'match' bindings
		for (Entry<String, Service> entry: match.entrySet()) 
			if (uri.contains(entry.getKey())) 
				return entry.getValue();
		// no match
		return null;
	}
	
	/**
	 * Enforce the URI to start with a slash,
	 * @param uri A given URI
	 * @return The URI beginning with a '/'.
	 */
	public final String slashed(String uri) {
		// An empty string becomes "/".
		if (uri.startsWith("/")) return uri;
		return "/" + uri;
	}

	/**
	 * Falls back to the servlet context path when there is no parent pointcut, no parameter or no
	 * "uri" child. Each fallback is cached too.
	 */
	private final String getBaseURI() {
		if (baseuri != null) return baseuri;
		IPointcut ipc = getParentPC();
		if (ipc == null) return (baseuri = servletContextPath);
		// The parameter is the pointcut's XML configuration. Only its "uri" child is read here.
		Element xml = ipc.getParameter();
		if (xml == null) return (baseuri = servletContextPath);
		xml = xml.getChild("uri"); 
		if (xml == null) return (baseuri = servletContextPath);
		// A missing name attribute defaults to "", which slashed turns into "/". If the parent
		// base is "/ctx" and the name is "api", the base URI becomes "/ctx/api".
		String uri = slashed(xml.getAttributeValue("name", ""));
		return (baseuri = getParentURI() + uri);
	}

	/**
	 * Reads the base URI of the dispatcher bean that owns this bean's pointcut, which can recurse
	 * up a chain of dispatchers. It gives "" when there is no pointcut, and also when the lookup
	 * or the cast fails, after logging the stack.
	 */
	private final String getParentURI() {
		IPointcut ipc = getParentPC();
		if (ipc == null) return "";
		try {
			RequestHandlerBean rh = (RequestHandlerBean) ipc.getAspectMetadata().getBean();
			return rh.getBaseURI();
		} catch (Exception e) {
			Log.severe(Log.getStack(e));
			return "";
		}
	}

}
