package org.cytetor.bean.cxf;

import static org.cytetor.bean.cxf.shared.ConstCXF.SERV;
import static org.cytetor.bean.cxf.shared.ConstCXF.SERV_NAME;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jws.WebService;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.ws.Endpoint;

import org.cytetor.bean.cxf.server.CXFWSAdvice;
import org.cytetor.bean.cxf.server.console.CXFWSConsole;
import org.cytetor.bean.cxf.server.imp.PSource;
import org.cytetor.common.util.StringUtil;
import org.cytetor.common.util.Util;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.aop.IAspect;
import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.bean.IMetadata;
import org.cytetor.framework.context.Log;
import org.cytetor.framework.injection.IMethodProxy;
import org.jdom.Element;

/**
 * Enable webservice on an annotated bean method.
 */
@WebService
public final class CXFWSBean implements IAspect<CXFWSAdvice>
{
  public final static String NAME = "WebService";

  private final static String webservicePackage = "org.cytetor.webservice";
  private IMetadata meta = null;
  /**
   * Keyed by service name. The first registration of a name wins; later methods with the same name
   * go to errs and are never published.
   */
  private final Map<String, Service> srvs = new HashMap<String, Service>();
  private final List<Service> errs = new ArrayList<Service>();
  
  public final static class Service
  {
    public final String serv;   // Service name mandatory and uniq
    public final String name;   // name of the bean who owns this service (optional)
    public final String labl;   // Bean label (mandatory)
    public final Method meth;   // Service implementation

    public Service (String serv, String name, String labl, Method meth) { this.serv = serv; this.name = name; this.labl = labl; this.meth = meth; }
    @Override
    public final String toString () { return "Service("+serv+") --> ("+Util.oneString(name, labl)+"."+meth.getName()+")"; }
  }
  
  @IMethodProxy.DependencyInjectionInfo(desc = "The method that convert source code into a class",
                           param = {String.class, Object.class, List.class})
  public IMethodProxy<Class> compiler;
  
  public final IMetadata getMetadata ()
    throws Exception
  {
    // Fetched on first use and reused on later calls.
    if (this.meta == null) this.meta = Bean.getMetadata(this);
    return this.meta;
  }

  public final Service getService (String service)
  {
    return this.srvs.get(service);
  }

  public final Collection<Service> getServices ()
  {
    // A view backed by the map, so it also shows services registered after the call.
    return this.srvs.values();
  }

  public final Collection<Service> getServicesInErrors ()
  {
    // Read-only view of the methods rejected for a duplicate service name.
    return Collections.unmodifiableCollection(this.errs);
  }

  // ------------------------------------------------------------------------
  // Aspect methods
  // ------------------------------------------------------------------------
  
  /**
   * Called at the framework initialisation to apply
   * a pointcut. Must not be called by others means
   * @see IPointcut 
   */
  @Override
  @MethodInfo(desc = "Called at the framework initialisation to apply a pointcut. Must not be called by others means")
  public final CXFWSAdvice createAdvice (IPointcut pointcut)
    throws Exception
  {
    IMetadata mtt = pointcut.getTargetMetadata();
    // The target bean class is checked against this aspect's contract before any of its methods is
    // registered.
    getMetadata().getContract().checkBindable(mtt.getBeanClass());
    for (Method m : pointcut.getSelectedMethods())
    {
      String n = m.getName();
      // When a 'para' element is present, it is expected to hold a 'service' child. A non-empty
      // 'name' attribute there replaces the Java method name as the service name.
      Element p = pointcut.getElement(m).getChild("para");
      if (p != null)
      {
        String s = p.getChild(SERV).getAttributeValue(SERV_NAME);
        if (!StringUtil.isEmpty(s)) n = s;
      }
      Service ws = new Service(n, mtt.getName(), mtt.getLabel(), m);
      // Duplicate names are logged and kept only for the console's error list.
      if (this.srvs.containsKey(n))
      {
        Log.severe("Service("+n+") already registered");
        this.errs.add(ws);
      }
      else
      {
        this.srvs.put(n, ws);
        Log.info("Registering: " + ws);
      }
    }

    // The advice is only a marker. Registering the service in srvs is what counts.
    return new CXFWSAdvice();
  }
  
  /**
   * Only services registered by createAdvice before this call are part of the generated class. For
   * example, label "Shop" gives class org.cytetor.webservice.Shop published at "/Shop".
   */
  public final void create ()
    throws Exception
  {
    String label = getMetadata().getLabel();
    String code = PSource.mkCode(label, this.srvs.values(), webservicePackage);
    Log.finest(code);
    // Generate the class from the generated source
    if (this.compiler == null)
      throw new Exception("Missing compiler method injection");
    // javac reads java.class.path alone: hand it the jars of the types the source names
    List<String> cpat = new ArrayList<String>();
    for (Class<?> c : new Class<?>[] { WebService.class, IMethodProxy.class })
      cpat.add(new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
    Class<?> clazz = this.compiler.call(webservicePackage+'.'+label, code, cpat);
    Log.info("Create dynamic class ("+clazz.getName()+"): " + clazz.getPackage());
    // Create an instance of the newly generated class
    Object obj = clazz.newInstance();
    Log.info("Bind webservice ("+label+") --> " + obj);
    // Create an endpoint out of this generated instance
    Endpoint.publish("/"+label, obj);
  }
  
  // -----------------------------------------------------------------------
  // Contract methods
  // -----------------------------------------------------------------------
  
  /**
   * The contract implementation of the application
   * portal aspect (AppPortal) for the Console application
   */
  @MethodInfo(desc = "The contract implementation of the application portal aspect (AppPortal) for the Console application")
  public final void console (HttpServlet servlet, HttpServletRequest request, HttpServletResponse response) 
    throws Exception
  {
    CXFWSConsole.p(this, servlet, request, response);
  }
}
