/*
 * Names of the XML element and its three attributes holding transaction actions, shared by bean
 * and editor.
 */
package org.cytetor.bean.jpa.shared;

public interface ConstTransaction {
    public static final String TRAN = "transaction";
    public static final String TRAN_BFOR = "before";
    public static final String TRAN_AFTR = "after";
    public static final String TRAN_ERRO = "onerror";
}
