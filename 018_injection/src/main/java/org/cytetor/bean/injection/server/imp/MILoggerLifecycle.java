/*
 * Lifecycle for MILogger in which a fork reuses the same logger and ending one does nothing.
 */
package org.cytetor.bean.injection.server.imp;

import org.cytetor.bean.injection.server.imp.MethodProxyImp.IMILogger;
import org.cytetor.framework.object.ILifecycle;

public class MILoggerLifecycle implements ILifecycle<IMILogger>
{
   public final IMILogger fork(IMILogger src)
   {
      return src;
   }
   public final void end(IMILogger src)
   {
   }
}
