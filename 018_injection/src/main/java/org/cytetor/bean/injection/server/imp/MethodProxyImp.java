/*
 * Proxy to one method of a bean found by name and label. The bean's metadata is looked up on first
 * use and then cached. Each call wraps the method name and arguments in a new MethodInvocation and
 * hands it to Command in one of three ways: directly, queued on the bean's queue while waiting for
 * the result, or queued with an optional callback. cs is always null, so the target method is
 * always chosen by best match against the runtime arguments.
 */
package org.cytetor.bean.injection.server.imp;


import org.cytetor.common.reflect.ReflectUtil;
import org.cytetor.common.util.Util;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.bean.IMetadata;
import org.cytetor.framework.command.Command;
import org.cytetor.framework.command.ICallback;
import org.cytetor.framework.command.ICommand;
import org.cytetor.framework.injection.IMethodProxy;

public class MethodProxyImp<T> implements IMethodProxy<T>
{
   private final String name;
   private final String labl;
   private final String meth;
   /**
    * Always null, so every invocation takes the best-match path with argument conversion.
    */
   private final Class[] cs = null;
   private final boolean asyn;
   private final boolean fork;

   private IMetadata meta;
   private String st = null;

   /**
    * Callback contract for the process analyzer. MethodInvocation.process calls start before a
    * call and end or exception after it, passing the process id, context id, bean id and method
    * name; MILogger implements it.
    */
   public static interface IMILogger
   {
      public static final String RESOURCE_NAME = "procanalyzer";

      public void start(int pid, int cxid, Integer meth, String name);
      public void end(int pid, int cxid, Integer meth, String name);
      public void exception(int pid, int cxid, Integer meth, String name, Exception e);
   }


   public MethodProxyImp(String name, String labl, String meth, boolean asyn, boolean fork)
   {
      this.name = name;
      this.labl = labl;
      this.meth = meth;
      this.asyn = asyn;
      this.fork = fork;
   }

   private final IMetadata getMetadata() throws Exception
   {
      // Only a successful lookup is cached. When the bean is missing, the exception is thrown and
      // the next call searches again.
      if (meta == null) {
         meta = Bean.searchFirst(name, labl);
         if (meta == null) throw new Exception("Bean not found ("+Util.oneString(name,labl)+")");
       }
      return meta;
   }

   //------------------------------------------------------
   // IMethodProxy
   //------------------------------------------------------
   public final Integer getBeanID() throws Exception
   {
      IMetadata m = getMetadata();
      return m.getID();
   }

   public final boolean exists()
   {
      IMetadata m = null;
      try {
         // A lookup failure is swallowed and reported as false.
         m = getMetadata();
      }
      catch (Exception e) {}
      if (m == null) return false;

      // Needs only the bean class, not a bean instance.
      return ReflectUtil.bestMatch(m.getBeanClass(), meth, (Object[])null) != null;
   }

   public final String getMethod()
   {
      return meth;
   }

   public final Class[] getParameterType()
   {
      return cs;
   }

   public final boolean isAsynchronous()
   {
      return asyn;
   }

   public final boolean isForked()
   {
      // True for asynchronous proxies even when fork is false.
      return asyn || fork;
   }

   public final T service(Object... objs) throws Exception
   {
      // Async queues the call and returns null at once. Fork without async runs it on the bean's
      // queue and waits for its result.
      if (asyn) {
         send(objs);
         return null;
      }
      else {
         if (fork) return invoke(objs);
         return call(objs);
      }
   }

   public final T  call(Object... objs) throws Exception
   {
      IMetadata m = getMetadata();
      MethodInvocation<T> invt = new MethodInvocation<T>(m, meth, cs, objs);
      // Runs the invocation through Command.call, without using the bean's queue.
      return (T)Command.call(invt);
   }

   public final T  invoke(Object... objs) throws Exception
   {
      IMetadata m = getMetadata();
      MethodInvocation<T> invt = new MethodInvocation<T>(m, meth, cs, objs);
      // The invocation is queued on the bean's own queue at normal priority, and its result is
      // returned.
      return (T)Command.invokeQueued(invt, m.getQueue(), ICommand.Priority.NORMAL);
   }

   public final void send(Object... objs) throws Exception
   {
      send((ICallback)null, objs);
   }

   public final void send(ICallback callback, Object... objs) throws Exception
   {
      IMetadata m = getMetadata();
      MethodInvocation<T> invt = new MethodInvocation<T>(m, meth, cs, objs);
      // The callback, which is null when reached through send(objs), is passed along with the
      // queued command.
      Command.sendQueuedCallback(invt, m.getQueue(), ICommand.Priority.NORMAL, callback);
   }

   @Override
   public String toString()
   {
      // The text is built once and cached; the fields it uses are final, so it cannot go stale.
      if (st != null) return st;
      StringBuilder buf = new StringBuilder();
      buf.append("[");
      buf.append(Util.oneString(name,labl));
      buf.append("].").append(meth);
      st = buf.toString();
      return st;
   }
}
