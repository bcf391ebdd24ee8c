package org.cytetor.bean.apportal;

import java.lang.reflect.Method;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.bean.apportal.server.PortalAdvice;
import org.cytetor.bean.apportal.server.console.AppPortalConsole;
import org.cytetor.bean.apportal.server.imp.PService;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.util.StringUtil;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.aop.IAspect;
import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.bean.IMetadata;
import org.cytetor.framework.context.Log;
import org.cytetor.framework.injection.IMethodProxy;
import org.jdom.Element;

/**
 * [AppPortal] This bean implements a web application portal aspect.
 * 
 * This aspect can be applied on a {@link HttpServlet} {@link Bean} in order to
 * make this servlet a web application portal, listing several others servlets
 * in a common place.
 * 
 * The advice is {@link PortalAdvice}, created by the
 * {@link #createAdvice(IPointcut)} method.
 * 
 */
public final class AppPortalBean implements IAspect<PortalAdvice> {
  /**
   * The bean itself metadata.
   */
  private IMetadata meta = null;

  /**
   * The method used to get the binding URIs of the specified bean and method
   */
  @IMethodProxy.DependencyInjectionInfo(
      desc = "The method used to get the binding URIs of the specified bean and method", param = { Integer.class, String.class })
  public IMethodProxy<String[]> getBindingURI;

  /**
   * The URI associated with this portal, like <code>/apps</code>.
   */
  private String myURI = null;

  /**
   * The name of this application portal as it will be seen by end-users (short
   * string), like "Application hub".
   */
  private String myName = null;

  /**
   * The title of this application portal as it will be seen by end-users.
   */
  private String myTitle = null;

  /**
   * Get the metadata of this aspect.
   */
  public final IMetadata getMetadata() throws Exception {
    if (this.meta == null) {
      this.meta = Bean.getMetadata(this);
    }

    return this.meta;
  }

  /**
   * Get the name of this application portal as it will be seen by end-users
   * (short string).
   * 
   * @return The portal name, like "Application hub"
   */
  public final String getName() {
    return this.myName;
  }

  /**
   * Get the full name of this application portal as it will be seen by
   * end-users.
   * 
   * @return The portal title
   */
  public final String getTitle() {
    return this.myTitle;
  }

  /**
   * The URI associated with this portal aspect.
   * 
   * @throws NullPointerException
   *           If this aspect is not bound to any URI.
   */
  public final String getURI() {
    if (this.myURI == null) {
      try {
        if (this.getBindingURI == null) {
          throw new Exception("Method getBindingURI has not been imported");
        }

        String uriPattern = this.getBindingURI.call(new Object[] {
            this.getMetadata().getID(), "service" })[0];
        this.myURI = StringUtil.slashStart(uriPattern);
        Log.finest("My URI : (" + this.myURI + ")");
      } catch (Exception e) {
        Log.severe(e.getMessage());
        this.myURI = "";
      }
    }

    if ("".equals(this.myURI)) {
      throw new NullPointerException("This aspect is not bound to any URI");
    }

    return this.myURI;
  }

  /**
   * Read the portal name and title from the parameters.
   */
  @MethodInfo(
      desc = "Initializer contract implementation. Called at the framework initialization. Must not be called by others means")
  public final void postCreate(Element params) throws Exception {
    Element parNode = JDOMUtil.getElement(params, "appl");

    this.myName = parNode.getAttributeValue("name", "Undefined application name");

    this.myTitle = parNode.getAttributeValue("title",
        "Undefined application title");
  }

  /**
   * Create the advice.
   */
  @Override
  @MethodInfo(
      desc = "Called at the framework initialisation to apply a pointcut. Must not be called by others means")
  public final PortalAdvice createAdvice(IPointcut pointcut) throws Exception {
    IMetadata target = pointcut.getTargetMetadata();

    // Check that this aspect can be bound with the specified target
    this.getMetadata().getContract().checkBindable(target.getBeanClass());

    // Check the specified target methods
    Method[] methods = pointcut.getSelectedMethods();

    if (methods.length < 1) {
      throw new Exception("No method selected");
    }

    if (methods.length > 1) {
      throw new Exception("This aspect can be applied to one method only");
    }

    // Create the advice
    Integer beanID = target.getID();
    Integer pcutID = pointcut.getPointcutID();
    String mthdNam = methods[0].getName();
    String portKey = null;

    Element params = pointcut.getParameter();

    if (params != null) {
      Element entryNd = params.getChild("entry");

      if (entryNd != null) {
        portKey = entryNd.getAttributeValue("name");
      }
    }

    return new PortalAdvice(beanID, pcutID, mthdNam, portKey);
  }

  /**
   * The contract implementation of the request dispatcher aspect.
   */
  @MethodInfo(
      desc = "The contract implementation of the request dispatcher aspect (RequestDispatcher)")
  public final void service(HttpServlet servlet, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    try {
      PService.dispatch(this, servlet, request, response);
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    }
  }

  /**
   * The contract implementation of the application portal aspect.
   */
  @MethodInfo(
      desc = "The contract implementation of the application portal aspect (AppPortal) for the Console application")
  public final void console(HttpServlet servlet, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    AppPortalConsole.render(this, servlet, request, response);
  }
}
