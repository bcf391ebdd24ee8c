/*
 * Builds method proxies and wires them into bean fields. As an object factory it makes a
 * MethodProxyImp from positional arguments. As an aspect, createAdvice walks the pointcut's
 * selected fields, reads each field's para/proxy element, builds a MethodProxyImp from its
 * attributes and stores it in that field of the target bean by reflection. The MethodProxyAdvice
 * it returns holds no state; the injected fields are the real effect.
 */
package org.cytetor.bean.injection;

import java.lang.reflect.Field;

import org.cytetor.bean.injection.server.MethodProxyAdvice;
import org.cytetor.bean.injection.server.imp.MethodProxyImp;
import org.cytetor.common.util.Util;
import org.cytetor.framework.aop.IAspect;
import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.context.Log;
import org.cytetor.framework.injection.IMethodProxy;
import org.cytetor.framework.object.IObjectFactory;
import org.jdom.Element;

public final class MethodProxyBean implements IAspect<MethodProxyAdvice>, IObjectFactory<IMethodProxy>
{
   //-------------------------------
   // Bean interface
   //-------------------------------
   public final String getObjectName()
   {
      return "MethodProxy";
   }

   /**
    * Arguments are bean name, label and method name, then optional asynchronous and fork flags
    * that default to false. Fewer than three arguments throws ArrayIndexOutOfBoundsException, and
    * wrong types throw ClassCastException. For example ("db", "", "load", true) gives an
    * asynchronous, non-forked proxy.
    */
   public final IMethodProxy createObject(Object... args)
   {
      int n = args.length;
      String name = (String)args[0];
      String labl = (String)args[1];
      String meth = (String)args[2];
      boolean asyn = false;
      if (n > 3) {
         asyn = (Boolean)args[3];
      }
      boolean fork = false;
      if (n > 4) {
         fork = (Boolean)args[4];
      }
      return new MethodProxyImp(name, labl, meth, asyn, fork);
   }

   public final MethodProxyAdvice createAdvice(IPointcut pointcut) throws Exception
   {
      // Every selected field is set on this one bean instance.
      Object bean = pointcut.getTargetMetadata().getBean();
      for (Field field : pointcut.getSelectedFields()) {

         // A failure on one field is logged with its stack, and the loop moves on to the next
         // field, so one bad element does not stop the rest.
         try {
            Element para = pointcut.getElement(field).getChild("para");
            if (para != null) {

               Element prxy = para.getChild("proxy");
               if (prxy != null) {

                  String name = prxy.getAttributeValue("name");
                  // A missing labl becomes an empty string, and missing asyn or fork attributes
                  // are read as "no".
                  String labl = prxy.getAttributeValue("labl", "");
                  String meth = prxy.getAttributeValue("meth");
                  String asyns = prxy.getAttributeValue("asyn", "no");
                  boolean asyn = Util.isOK(asyns);
                  String forks = prxy.getAttributeValue("fork", "no");
                  boolean fork = Util.isOK(forks);

                  // Create
                  @SuppressWarnings("unchecked")
                  MethodProxyImp imp = new MethodProxyImp(name, labl, meth, asyn, fork);

                  // The log line holds the field name, the proxy's toString text followed by "()",
                  // and a marker for each flag that is set.
                  StringBuilder buf = new StringBuilder("\t(*) Proxy [");
                  buf.append(field.getName()).append("] --> ").append(imp) .append("()");
                  if (asyn) buf.append(" (asyn)");
                  if (fork) buf.append(" (fork)");
                  Log.info(buf.toString());

                  // Field.set stores the proxy in the field, so the field's declared type must
                  // accept a MethodProxyImp; otherwise the exception is logged by the catch below.
                  field.set(bean, imp);
               }
            }
         }
         catch (Exception e) {
            Log.severe(Log.getStack(e));
         }
      }
      return new MethodProxyAdvice();
   }
}
