/*
 * Ties a connection to one thread: a forked thread gets none, and end closes it unless it is null
 * or already closed, discarding any close error.
 */
package org.cytetor.bean.transaction.server;

import java.sql.Connection;

import org.cytetor.framework.object.ILifecycle;

/**
 * 事务管理绑定线程的工作生命周期
 */
public final class TransactionLifecycle implements ILifecycle<Connection> {
   // 新线程返回空，不共享连接
   public final Connection fork(Connection obj) {
      return null;
   }

   // 线程结束清除资源
   public final void end(Connection conn) {
      try {
         if (conn == null) {
            return;
         }

         if (conn.isClosed()) {
            return;
         }

         conn.close();
      } catch (Exception e) {
         // 丢弃已发生异常
      }
   }
}
