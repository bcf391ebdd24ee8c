/*
 * Holds the single tag name constant used by IMethodProxy tag implementations.
 */
package org.cytetor.bean.injection.shared;

/**
 * IMethodProxyタグ実装に使用する定数．
 */
public interface TagMethodProxy {

	String PROXY = "proxy";

}
