package org.cytetor.bean.transaction.shared;

/**
 * These names must match the XML attributes shown in TransactionBean's usage, since both the
 * editor and createAdvice read them.
 */
public interface ConstTransaction {
   String TRAN = "transaction";
   // Transaction action keys
   String TRAN_BFOR = "before";  // 执行方法前事务处理行为
   String TRAN_AFTR = "after";   // 执行方法后事务处理行为
   String TRAN_ERRO = "onerror"; // 执行方法发生错误后事务处理行为
}
