/*
 * Static entry point that, when the class loads, instantiates a pluggable Impl named by an
 * environment variable or a default class, then forwards start-up and the Bean and Locator
 * implementation lookups to it. init runs start-up once and publishes a started event; stop clears
 * the flag and publishes a stopped event.
 */
package org.cytetor.framework;

import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.context.Log;
import org.cytetor.framework.injection.IMethodProxy;
import org.cytetor.framework.object.Locator;

public final class Framework
{
  public static final int MAJOR_VERSION=1;
  public static final int MINOR_VERSION=2;
  public static final int BUILD_VERSION=0;


  public final static String getVersion()
  {
    // Built from the three constants, giving "1.2.0".
    return(MAJOR_VERSION+"."+MINOR_VERSION+"."+BUILD_VERSION);
  }


  public interface Impl
  {
    void init(ClassLoader cl) throws Exception;
    Bean.Impl getBeanImpl();
    Locator.Impl getLocatorImpl();
  }


  static
  {
    String cl=null;
	try
	{
	  // Any failure reading the variable is ignored, so the default class name below applies.
	  cl=System.getenv("org.cytetor.framework.implementation");
	}
	catch(Throwable ex)
	{
	  // Ignorer cette erreur; le nom de la classe est par défaut
	}
    if(cl==null)
      cl="org.cytetor.kernel.framework.FwrkImpl";
    try
    {
      // Needs an accessible no-argument constructor; any failure makes initialization of Framework
      // itself fail.
      ifwk=(Impl)Class.forName(cl).newInstance();
    }
    catch(Exception ex)
    {
      throw new RuntimeException("Cytetor Framework implementation instanciation error : "+Log.getStack(ex));
    }
  }
  /**
   * Declared after the static block with no initializer, so the value assigned there is kept.
   */
  private static Impl ifwk;


  static boolean init=false;


  public final static boolean inited()
  {
    return(init==true);
  }


  public final static void init(ClassLoader cl) throws Exception
  {
    if(init==true)
      return;
    System.out.println();
    System.out.println("Starting Cytetor framework/"+getVersion());
    System.out.println();
    try
    {
      ifwk.init(cl);      
    }
    finally
    {
      // Set in finally, so a failing implementation init still counts as started and later init
      // calls return at once; the exception propagates and no started event is sent.
      init=true;
    }
    sendEvent(EVENT_CYTETOR_STARTED);
    System.out.println("Cytetor framework started.");
  }


  public final static void stop()
  {
    init=false;
    sendEvent(EVENT_CYTETOR_STOPPED);
    try
    {
      Thread.sleep(2000);
    }
    catch(Exception ex)
    {
      // Ignorer
    }
    System.out.println("Cytetor framework stopped.");
  }


  public final static String EVENT_CYTETOR_STARTED="CYTETOR_STARTED";
  public final static String EVENT_CYTETOR_STOPPED="CYTETOR_STOPPED";


  public final static String[] EVENTS={EVENT_CYTETOR_STARTED,EVENT_CYTETOR_STOPPED};


  /**
   * Publishes the event ID and current time in milliseconds through a Locator proxy; failures are
   * only printed, so start and stop never fail here.
   */
  private final static void sendEvent(String id)
  {
    try
    {
      IMethodProxy proxy=(IMethodProxy)Locator.create("MethodProxy","EventBasedProcessing",null,"publish");
      proxy.call(id,new Long(System.currentTimeMillis()));
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }      
  }    
  

  public final static Bean.Impl getBeanImpl()
  {
    return(ifwk.getBeanImpl());
  }


  public final static Locator.Impl getLocatorImpl()
  {
    return(ifwk.getLocatorImpl());
  }


}
