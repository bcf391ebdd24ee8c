package org.cytetor.bean.apportal.server.imp;

import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.bean.apportal.AppPortalBean;
import org.cytetor.bean.apportal.server.PortalAdvice;
import org.cytetor.bean.apportal.server.imp.resource.RsrcPortal;
import org.cytetor.common.console.Resource;
import org.cytetor.common.console.Template;
import org.cytetor.common.console.html.HtmlBuilder;
import org.cytetor.common.console.http.HttpRequest;
import org.cytetor.common.util.StringUtil;
import org.cytetor.framework.Framework;
import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.bean.IMetadata;
import org.cytetor.framework.context.Log;
import org.cytetor.framework.injection.IMethodProxy;
import org.cytetor.framework.object.Locator;

/**
 * [PServer] The applications services. The main function of the portal is the
 * dispatcher, which dispatch the user's call to the right application or
 * function.
 * 
 */
public final class PService {
	/**
	 * The special user-agent set by the AJAX pieces.
	 */
	public static final String UA_XMLHttpRequest = "UA-XMLHttpRequest";

	/**
	 * Dispatch the user's request to the correct application.
	 * 
	 * @param aspctBean
	 *            The portal
	 * @param servlet
	 *            The servlet
	 * @param request
	 *            The request
	 * @param response
	 *            The response
	 */
	public static final void dispatch(AppPortalBean aspctBean,
			HttpServlet servlet, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Get the user's agent and the function fragment
		String agentID = request.getHeader("User-Agent");
		String tgetURL = PortalUtil.relativeURI(aspctBean, request);

		// Dispatch the call
		if (tgetURL.indexOf("!") != -1) {
			// A resources like images
			PService.doResource(aspctBean, servlet, request, response);
		} else if (UA_XMLHttpRequest.equals(agentID)) {
			// A single application function
			PService.doBean(aspctBean, servlet, request, response);
		} else {
			// A portal main page
			PService.doPortal(aspctBean, servlet, request, response);
		}
	}

	/**
	 * Show the applications portal.
	 * 
	 * @param aspctBean
	 *            The portal
	 * @param servlet
	 *            The servlet
	 * @param request
	 *            The request
	 * @param response
	 *            The response
	 */
	public static final void doPortal(AppPortalBean aspctBean,
			HttpServlet servlet, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		Log.getLogger().finest(">> doPortal()");

		Template templ = new Template(RsrcPortal
				.getInputStream("portal.html"));

		templ.replace("${portal:name}", aspctBean.getName());
		templ.replace("${portal:title}", aspctBean.getTitle());

		// Substitute resources
		templ.replace("${portal.css}", PortalUtil.mkRsrcURL(aspctBean, request,
				RsrcPortal.PORTAL_CSS));
		templ.replace("${portal.js}", PortalUtil.mkRsrcURL(aspctBean, request,
				RsrcPortal.PORTAL_JS));
		templ.replace("${favicon.ico}", PortalUtil.mkRsrcURL(aspctBean,
				request, RsrcPortal.FAVICO_ICO));

		// Prepare the template
		Template.Part rsp1 = templ.getFirst();
		Template.Part rsp2 = templ.getLast();

		/* - MENU PANEL - */

		// Substitute the menu and the notice
		rsp1.replace("${portal:menu}", PPortalMenu.build(aspctBean, request));
		rsp1.replace("${portal:notice}", "Cytetor framework/"
				+ Framework.getVersion());

		// Send the first part of the page
		response.setContentType(HttpRequest.isIE(request) ? "text/html"
				: "application/xhtml+xml");

		ServletOutputStream stream = response.getOutputStream();

		stream.println(rsp1.toString());

		// Send the default content
		PService.doBean(aspctBean, servlet, request, response);

		// Send the rest of the page
		stream.println(rsp2.toString());
	}

	/**
	 * Call the application function selected by the request.
	 * 
	 * @param aspctBean
	 *            The portal
	 * @param servlet
	 *            The servlet
	 * @param request
	 *            The request
	 * @param response
	 *            The response
	 */
	public static final void doBean(AppPortalBean aspctBean,
			HttpServlet servlet, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		Log.getLogger().finest(">> doBean()");

		// Get the portal ID from the request
		PortalID portID = PortalUtil.getID(aspctBean, request);

		if (portID == null) {
			return;
		}

		Integer beanID = portID.getBeanID();

		if (beanID == null) {
			return;
		}

		// Look for the underlying bean
		try {
			IMetadata beanMeta = Bean.getMetadata(beanID);
			IPointcut piPcut = beanMeta.getPointcut(portID.getPointcutID());
			PortalAdvice advice = (PortalAdvice) piPcut.getAdvice();

			// Call the application function
			IMethodProxy<Object> method = (IMethodProxy<Object>) Locator.create(
					"MethodProxy", new Object[] {
							beanMeta.getName(), beanMeta.getLabel(),
							advice.getMethod() });

			method.call(new Object[] { servlet, request, response });
		} catch (Throwable e) {
			// Print the error stack in the page
			ServletOutputStream stream = response.getOutputStream();

			stream.println("<pre><![CDATA[");
			stream.println(Log.getStack(e));
			stream.println("]]></pre>");
		}
	}

	/**
	 * Build an empty application card; the result is not used.
	 * 
	 * @param beanID
	 *            The bean ID
	 * @param servlet
	 *            The servlet
	 * @param request
	 *            The request
	 * @param response
	 *            The response
	 */
	public static final void doBeanCard(Integer beanID, HttpServlet servlet,
			HttpServletRequest request, HttpServletResponse response) {
		HtmlBuilder buf = new HtmlBuilder();

		buf.println("<table>");

		{
			buf.println("<tr>");

			{
				buf.println("<td>");
				buf.println("</td>");

				buf.println("<td>");
				buf.println("</td>");

				buf.println("<td>");
				buf.println("</td>");
			}

			buf.println("</tr>");
		}

		buf.println("</table>");
	}

	/**
	 * Show a local resource.
	 * 
	 * @param aspctBean
	 *            The portal
	 * @param servlet
	 *            The servlet
	 * @param request
	 *            The request
	 * @param response
	 *            The response
	 */
	public static final void doResource(AppPortalBean aspctBean,
			HttpServlet servlet, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		Logger logger = Log.getLogger();
		logger.finest(">> doResource()");

		// Get the resource name
		String tgetURL = request.getRequestURI();
		int pos = tgetURL.indexOf("!");

		if (pos == -1) {
			return;
		}

		String rsrcName = tgetURL.substring(pos + 1);

		rsrcName = StringUtil.unslashed(rsrcName);
		if (!Resource.isServed(rsrcName, RsrcPortal.packageName)) {
			return;
		}
		logger.finest("RNAM (" + rsrcName + ")");

		// Get bytes of this resource
		ServletContext servCntx = servlet.getServletContext();

		String mimeType = servCntx.getMimeType(rsrcName);

		byte[] rsrcBytes = Resource.getBytes(PService.class.getClassLoader(),
				rsrcName);

		// Set MIME type
		if (mimeType != null) {
			response.setContentType(mimeType);
		}

		// Send the resource
		response.getOutputStream().write(rsrcBytes);
	}
}
