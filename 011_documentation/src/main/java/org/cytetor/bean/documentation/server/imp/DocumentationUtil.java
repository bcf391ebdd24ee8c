package org.cytetor.bean.documentation.server.imp;

import javax.servlet.http.HttpServletRequest;

import org.cytetor.bean.documentation.DocumentationBean;
import org.cytetor.common.console.http.HttpRequest;
import org.cytetor.common.framework.BeanDefinition;
import org.cytetor.common.util.StringUtil;

/**
 * Tools for the on-line documentation aspect.
 */
public class DocumentationUtil {

	/**
	 * The string to use in the URI to request a resource.
	 */
	public static final String rsrcCtx = "!";

	/**
	 * Convenience method to build a resource URL.
	 * 
	 * @param opt
	 *            The on-line documentation aspect of the bean.
	 * @param request
	 *            The current http request.
	 * @param resource
	 *            The resource path.
	 * @return The full resource URL.
	 */
	public static final String mkRsrcURL(DocumentationBean opt, HttpServletRequest request, String resource) {
		StringBuilder s = new StringBuilder();
		s.append(documentationURI(opt, request));
		s.append('/').append(rsrcCtx);
		s.append('/').append(resource);
		return s.toString();
	}

	/**
	 * Convenience method to build a bean URL.
	 * 
	 * @param opt
	 *            The on-line documentation aspect of the bean.
	 * @param request
	 *            The current http request.
	 * @param bean
	 *            The bean of which we want the URL.
	 * @return The full bean URL.
	 */
	public static final String mkBeanURL(DocumentationBean opt, HttpServletRequest request, BeanDefinition bean) {
		StringBuilder s = new StringBuilder();
		s.append(documentationURI(opt, request));
		s.append('/').append(bean.getName());
		return s.toString();
	}

	/**
	 * Convenience method to get the bean prefixes URI.
	 * 
	 * @param opt
	 *            The on-line documentation aspect of the bean.
	 * @param request
	 *            The current http request.
	 * @return The beans prefixes URI.
	 */
	public static final String documentationURI(DocumentationBean opt, HttpServletRequest request) {
		String myURI = opt.getURI();
		String reqURI = HttpRequest.decodeURI(request);
		int pos = reqURI.indexOf(myURI);
		if (pos == -1)
			return null;
		return StringUtil.slashStart(reqURI.substring(0, pos + myURI.length()));
	}

	/**
	 * Convenience method to build a bean or resource URI.
	 * 
	 * @param opt
	 *            The on-line documentation aspect of the bean.
	 * @param request
	 *            THe current http request.
	 * @return The URI of the resources or beans related to this documentation
	 *         aspect.
	 */
	public static final String relativeURI(DocumentationBean opt, HttpServletRequest request) {
		String myURI = opt.getURI();
		String reqURI = HttpRequest.decodeURI(request);
		int pos = reqURI.indexOf(myURI);
		if (pos == -1)
			return null;
		return StringUtil.slashStart(reqURI.substring(pos + myURI.length()));
	}
}
