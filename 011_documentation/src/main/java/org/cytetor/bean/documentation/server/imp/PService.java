package org.cytetor.bean.documentation.server.imp;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.bean.documentation.DocumentationBean;
import org.cytetor.bean.documentation.server.imp.resource.RsrcDocumentation;
import org.cytetor.common.beandoc.BeanDocumentation;
import org.cytetor.common.console.Resource;
import org.cytetor.common.console.Template;
import org.cytetor.common.console.http.HttpRequest;
import org.cytetor.common.framework.BeanDefinition;
import org.cytetor.common.framework.BeanRepository;
import org.cytetor.common.util.StringUtil;
import org.cytetor.framework.Framework;
import org.cytetor.framework.context.Log;

/**
 * On-line documentation page generator.
 */
public class PService {
	
	/**
	 * The portal entry point method.
	 * 
	 * @param bean
	 *            The on-line documentation aspect of this bean.
	 * @param servlet
	 *            The servlet.
	 * @param request
	 *            The current http request.
	 * @param response
	 *            The current http response.
	 * @throws Exception
	 *             If any fault occurs during page generation.
	 */
	public static final void doMain(DocumentationBean bean, HttpServlet servlet, HttpServletRequest request, HttpServletResponse response) throws Exception {
		Template template = new Template(RsrcDocumentation.getInputStream("portal.html"));
		template.replace("${portal:name}", "Cytetor on-line documentation");
		template.replace("${portal:title}", "Cytetor on-line documentation");
		template.replace("${portal.css}", DocumentationUtil.mkRsrcURL(bean, request, RsrcDocumentation.CSS));
		template.replace("${portal.js}", DocumentationUtil.mkRsrcURL(bean, request, RsrcDocumentation.JS));
		template.replace("${favicon.ico}", DocumentationUtil.mkRsrcURL(bean, request, RsrcDocumentation.FAVICO_ICO));
		Template.Part first = template.getFirst();
		Template.Part last = template.getLast();
		first.replace("${portal:menu}", DocumentationMenu.menu(bean, request));
		first.replace("${portal:notice}", "Cytetor framework/" + Framework.getVersion());
		response.setCharacterEncoding("utf-8");
		response.setContentType(HttpRequest.isIE(request) ? "text/html" : "application/xhtml+xml");
		ServletOutputStream sos = response.getOutputStream();
		sos.println(first.toString());
		doBean(bean, servlet, request, response);
		sos.println(last.toString());
	}

	/**
	 * Bean service method.
	 * 
	 * @param opt
	 *            The on-line documentation aspect of this bean.
	 * @param servlet
	 *            The servlet.
	 * @param request
	 *            The current http request.
	 * @param response
	 *            The current http response.
	 * @throws Exception
	 *             If any fault occurs during page generation.
	 */
	public static final void doBean(DocumentationBean opt, HttpServlet servlet, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String relativeURI = DocumentationUtil.relativeURI(opt, request);
		String beanName = relativeURI.substring(relativeURI.lastIndexOf('/') + 1);
		if (StringUtil.isEmpty(beanName))
			return;
		ServletOutputStream sos = response.getOutputStream();
		BeanDefinition bdef = BeanRepository.instance().find(beanName);
		if (bdef == null) {
			sos.write(("Bean not found: " + escapeHtml(beanName) + "\r\n").getBytes("utf-8"));
			return;
		}
		try {
			sos.write(BeanDocumentation.asHtml(bdef).getBytes("utf-8"));
		} catch (Throwable e) {
			sos.println("<pre><![CDATA[");
			sos.println(Log.getStack(e));
			sos.println("]]></pre>");
		}
	}

	/**
	 * Resource service method.
	 * 
	 * @param opt
	 *            The on-line documentation aspect of this bean.
	 * @param servlet
	 *            The servlet.
	 * @param request
	 *            The current http request.
	 * @param response
	 *            The current http response.
	 * @throws Exception
	 *             If any fault occurs while sending the resource.
	 */
	public static final void doResource(DocumentationBean opt, HttpServlet servlet, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		String requestURI = request.getRequestURI();
		int pos = requestURI.indexOf(DocumentationUtil.rsrcCtx);
		if (pos == -1)
			return;
		String resourceName = StringUtil.unslashed(requestURI.substring(pos + 1));
		if (!Resource.isServed(resourceName, RsrcDocumentation.packageName))
			return;
		String mimeType = servlet.getServletContext().getMimeType(resourceName);
		byte[] bytes = Resource.getBytes(PService.class.getClassLoader(), resourceName);
		if (mimeType != null)
			response.setContentType(mimeType);
		ServletOutputStream sos = response.getOutputStream();
		sos.write(bytes);
	}

	private static String escapeHtml(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
