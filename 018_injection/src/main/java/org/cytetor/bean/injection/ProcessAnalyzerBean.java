/*
 * Registers the process analyzer: a factory named "analyzer" that returns a new MILogger on each
 * request, paired with a ProcessLifecycle for those loggers. MILogger keeps its writer and indent
 * in static fields, so separate instances still write one shared call log.
 */
package org.cytetor.bean.injection;

import org.cytetor.bean.injection.server.imp.MILogger;
import org.cytetor.bean.injection.server.imp.MethodProxyImp.IMILogger;
import org.cytetor.common.util.ProcessLifecycle;
import org.cytetor.framework.object.ILifecycle;
import org.cytetor.framework.object.ILifecycleFactory;
import org.cytetor.framework.object.IObjectFactory;

public final class ProcessAnalyzerBean implements IObjectFactory<IMILogger>, ILifecycleFactory<IMILogger>
{
   //--------------------------------------------
   // IObjectFactory
   //--------------------------------------------
   public final String getObjectName()
   {
      return "analyzer";
   }

   public final IMILogger createObject(Object... para)
   {
      return new MILogger();
   }

   //--------------------------------------------
   // ILifecycleFactory
   //--------------------------------------------
   @SuppressWarnings("unchecked")
   public final ILifecycle<IMILogger> getLifeCycle()
   {
      // The raw cast adapts ProcessLifecycle to the ILifecycle<IMILogger> the interface requires,
      // which is why the unchecked warning is suppressed.
      return (ILifecycle)new ProcessLifecycle();
   }
}
