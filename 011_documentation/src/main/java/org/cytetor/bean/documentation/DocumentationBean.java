package org.cytetor.bean.documentation;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.bean.documentation.server.imp.DocumentationUtil;
import org.cytetor.bean.documentation.server.imp.PService;
import org.cytetor.common.util.StringUtil;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.bean.IMetadata;
import org.cytetor.framework.context.Log;
import org.cytetor.framework.injection.IMethodProxy;

/**
 * <p>
 * Bean performing the on-line documentation of other beans.
 * </p>
 */
public class DocumentationBean {
	/**
	 * The metadata of this bean, lazily retrieved.
	 */
	private IMetadata meta = null;

	/**
	 * The injected method used to retrieve the binding URIs of a bean.
	 */
	@IMethodProxy.DependencyInjectionInfo(desc = "The method used to get the binding URIs of the specified bean and method", param = { Integer.class,
			String.class })
	public IMethodProxy<String[]> getBindingURI;

	/**
	 * This bean URI.
	 */
	private String myURI = null;

	/**
	 * Public method used to get the metadata of this bean.
	 * 
	 * @return The metadata aspect of this bean.
	 */
	public final IMetadata getMetadata() throws Exception {
		if (meta == null)
			meta = Bean.getMetadata(this);
		return meta;
	}

	/**
	 * Public method used to get this bean URI.
	 * 
	 * @return The bean URI.
	 */
	public final String getURI() {
		if (myURI == null) {
			try {
				if (getBindingURI == null)
					throw new Exception("Method getBindingURI has not been imported");
				myURI = StringUtil.slashStart(getBindingURI.call(getMetadata().getID(), "service")[0]);
				Log.finest("My URI : (" + myURI + ")");
			} catch (Exception e) {
				Log.severe(e.getMessage());
				myURI = "";
			}
		}
		if ("".equals(myURI))
			throw new NullPointerException("This aspect is not bound to any URI");
		return myURI;
	}

	/**
	 * Public method for service requests.
	 * 
	 * @param servlet
	 *            Instance of the console servlet.
	 * @param request
	 *            Current http request.
	 * @param response
	 *            Current http response.
	 */
	public final void service(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response) throws Exception {
		try {
			String relativeURI = DocumentationUtil.relativeURI(this, request);
			if (relativeURI.indexOf(DocumentationUtil.rsrcCtx) != -1)
				PService.doResource(this, servlet, request, response);
			else
				PService.doMain(this, servlet, request, response);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
}
