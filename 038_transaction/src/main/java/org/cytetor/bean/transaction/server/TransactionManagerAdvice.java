/*
 * Wraps an intercepted business call in transaction steps. intercept applies the before action,
 * proceeds, then applies after on success or onerror when the call throws, rethrowing the
 * exception. doAction works on the context's "connection" object and skips NOTHING, a missing
 * connection or a closed one.
 */
package org.cytetor.bean.transaction.server;

import java.sql.Connection;

import org.cytetor.bean.transaction.TransactionBean.DTAction;
import org.cytetor.framework.context.IContext;
import org.cytetor.framework.context.Log;
import org.cytetor.framework.context.ThreadContext;
import org.cytetor.framework.injection.IController;
import org.cytetor.framework.injection.InvocationTarget;

public class TransactionManagerAdvice implements IController {
   private final DTAction before, after, onerror;
   
   public TransactionManagerAdvice(DTAction bfor, DTAction aftr, DTAction erro) {
      before = bfor;
      after = aftr;
      onerror = erro;
   }

   // 真正的数据处理在此
   public final Object intercept(InvocationTarget target) throws Exception {
      // 提前获取上下文，以防在结束时被与别的线程混淆
      IContext context = ThreadContext.get();
      
      // 业务调用前
      doAction(before, context);

      // doAction(after) sits inside the try, so a failing commit also triggers onerror; with
      // after=COMMIT and onerror=ROLLBACK, a commit exception causes a rollback attempt and then
      // propagates.
      try {
         // 业务调用
         Object result = target.proceed();

         // 业务成功返回
         doAction(after, context);
         return result;
      } catch (Exception e) {

         // 业务调用发生异常
         doAction(onerror, context);
         throw e;
      }
   }
   
   // 真正的事务管理在此
   private static final void doAction(DTAction transAction, IContext context) throws Exception {
      if (transAction == DTAction.NOTHING) {
         return;
      }
      
      // The context captured at the start of intercept is used here, so every step works on that
      // context's connection.
      Connection conn = (Connection) context.getObject("connection");
      if (conn == null) {
         return;
      }

      if (conn.isClosed()) {
         Log.warning("Connection already closed while trying to perform commit/rollback");
         return;
      }
      
      if (transAction == DTAction.COMMIT) {
         conn.commit();
      } else {
         // Only ROLLBACK reaches this branch, because NOTHING returned at the top.
         conn.rollback();
      }
   }
}
