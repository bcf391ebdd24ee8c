/*
 * Declares the bridge bean type by extending AbstractRpcBean, adding no members.
 */
package org.cytetor.bean.phpbridge;

import org.cytetor.common.bean.rpc.AbstractRpcBean;

public class PhpJavaBridgeBean extends AbstractRpcBean {

}
