/*
 * Declares a final class with no fields or methods.
 */
package org.cytetor.common.bean.rpc.server;

public final class RpcServiceAdvice {

}
