/*
 * Builds the transaction advice for a pointcut from its configuration. createAdvice finds the
 * transaction element in the pointcut's parameter and reads its before, after and onerror
 * attributes. It turns each one into a DTAction, falling back to NOTHING when the attribute is
 * missing or its text names no constant. The returned TransactionManagerAdvice applies those three
 * actions around each intercepted call, and the class also inherits TransactionFactory's
 * connection creation and lifecycle.
 */
package org.cytetor.bean.transaction;

import org.cytetor.bean.transaction.server.TransactionFactory;
import org.cytetor.bean.transaction.server.TransactionManagerAdvice;
import org.cytetor.bean.transaction.shared.ConstTransaction;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.framework.aop.IAspect;
import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.context.Log;
import org.jdom.Element;

/**
 * <p>
 * 非业务控制方法，自动提供事务管理。<br>
 * 
 * <pre>
 * 使用方式: 
 *   &lt;pointc alias=&quot;&quot; mtd=&quot;*&quot;&gt;
           &lt;aspect&gt;org.cytetor.bean.transaction.TransactionBean&lt;/aspect&gt;
             	&lt;transaction before=&quot;NOTHING&quot; after=&quot;COMMIT&quot; onerror=&quot;ROLLBACK&quot;/&gt;
           &lt;/pointc&gt;
 * 
 * 当业务方法顺利执行，标为COMMIT. 
 * 当业务方法发生异常，标为ROLLBACK.
 * 无效的值按NOTHING处理.
 * </pre>
 * 
 * </p>
 */
public final class TransactionBean
      extends TransactionFactory
      implements IAspect<TransactionManagerAdvice> {
   /**
    * Attribute text must match a constant name exactly, case included, so "commit" is invalid and
    * ends up as NOTHING.
    */
   public enum DTAction { // Data transaction action type
      NOTHING, // 无行为，交予方法执行后自已处理
      COMMIT, // 接受数据变更
      ROLLBACK // 取消数据变更
   }

   // 初始化额外参数
   @Override
   public final TransactionManagerAdvice createAdvice(IPointcut pointc) throws Exception {
      // 初始化事务管理行为
      Element tran = JDOMUtil.getElement(pointc.getParameter(), ConstTransaction.TRAN);
      // A missing attribute yields the string "NOTHING", which parses without a warning.
      String rawBfor = tran.getAttributeValue(ConstTransaction.TRAN_BFOR, DTAction.NOTHING.name());
      String rawAftr = tran.getAttributeValue(ConstTransaction.TRAN_AFTR, DTAction.NOTHING.name());
      String rawErro = tran.getAttributeValue(ConstTransaction.TRAN_ERRO, DTAction.NOTHING.name());

      DTAction bfor= DTAction.NOTHING;
      try {
         // Each action is parsed on its own, so one bad value doesn't disturb the others; for
         // example before="Commit" makes valueOf throw, logs a warning and leaves NOTHING.
         bfor = DTAction.valueOf(rawBfor);
      } catch (Exception e) {
         Log.warning("Invalid data transaction before action: " + rawBfor + " using default.");
      }
      
      DTAction aftr= DTAction.NOTHING;
      try {
         aftr = DTAction.valueOf(rawAftr);
      } catch (Exception e) {
         Log.warning("Invalid data transaction after action: " + rawAftr + " using default.");
      }
      
      DTAction erro = DTAction.NOTHING;
      try {
         erro = DTAction.valueOf(rawErro);
      } catch (Exception e) {
         Log.warning("Invalid data transaction on error action: " + rawErro + " using default.");
      }
      
      return new TransactionManagerAdvice(bfor, aftr, erro);
   }
}
