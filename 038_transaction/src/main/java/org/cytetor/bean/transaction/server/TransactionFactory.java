/*
 * Supplies the object named "connection". createObject resolves a datasource name, looks it up
 * through JNDI and returns a connection from it. getLifeCycle pairs it with TransactionLifecycle,
 * which closes the connection at the end.
 */
package org.cytetor.bean.transaction.server;

import java.sql.Connection;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.cytetor.framework.context.ThreadContext;
import org.cytetor.framework.object.ILifecycle;
import org.cytetor.framework.object.ILifecycleFactory;
import org.cytetor.framework.object.IObjectFactory;

/**
 * 多线程数据连接管理工厂
 */
public class TransactionFactory
      implements IObjectFactory<Connection>, ILifecycleFactory<Connection> {
   public final String getObjectName() {
      return "connection";
   }

   public final Connection createObject(Object... params) throws Exception {
      // 装入数据源
      DataSource dsrc = null;
      String name = null;
      // The name is taken from the first argument when one is given, otherwise from the thread
      // context's "datasource" entry; a non-String first argument fails the cast.
      if (params == null || params.length <= 0) {
         name = (String) ThreadContext.lookup("datasource");
      } else {
         name = (String) params[0];
      }

      if (name == null) {
         throw new NamingException("Undefined datasource name");
      }

      // Every call builds a new InitialContext and asks the data source for a connection.
      dsrc = (DataSource) new InitialContext().lookup(name);
      return dsrc.getConnection();
   }

   public final ILifecycle<Connection> getLifeCycle() {
      return new TransactionLifecycle();
   }
}
