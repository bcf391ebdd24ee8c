package org.cytetor.framework.context;

import org.cytetor.framework.object.Locator;

/**
 * Le contexte gère l'environnement applicatif au sein du programme.
 * Ce programme ne gère pas directement les variables du thread contexte
 * mais l'environnement applicatif tourné vers la notion de variables.
 * Cet environnement utilise le support d'objets (Thread local storage)
 * disponible dans les Threads.
 */

public final class ThreadContext
{
  public interface Impl
  {
    public IContext getContext();
    public void setContext(IContext ctx);
    public void startThread(Thread t);
    public void setStatus(boolean logical_alive,String description);
    public void reset();
  }


  private static Impl imp=null;


  /**
   * Lazy and unsynchronized, like Command. A null from Locator is reported as an error, which is
   * printed and rethrown, wrapped in an IllegalStateException. Since imp stays null, the next call
   * tries the lookup again.
   */
  private static final Impl imp()
  {
    if(imp!=null)
      return(imp);
    try
    {
      imp=(Impl)Locator.create("Context");
      if(imp==null)
        throw new Exception("Mandatory context management implementation is missing : cytetor.xml may be not found or does not contains the kernel universe.");
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
      throw new IllegalStateException("Context manager could not be created",ex);
    }
    return(imp);
  }


  public static final IContext get()
  {
    return(imp().getContext());
  }


  /**
   * Unbinds every object stored under the key in the current thread's context.
   */
  public static final void release(String key) throws Exception
  {
    imp().getContext().unbind(key);
  }


  public static final Object lookup(String variable,Object... parameters) throws Exception
  {
    return(imp().getContext().lookup(variable,parameters));
  }


  public static final void set(IContext tc)
  {
    imp().setContext(tc);
  }


  public static final void startThread(Thread t)
  {
    imp().startThread(t);
  }


  public static final void setStatus(boolean logical_alive,String description)
  {
    imp().setStatus(logical_alive,description);
  }


  public static final void reset()
  {
    imp().reset();
  }


}
