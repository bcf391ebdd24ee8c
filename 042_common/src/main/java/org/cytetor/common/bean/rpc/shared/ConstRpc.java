package org.cytetor.common.bean.rpc.shared;

/**
 * Element and attribute names for the RPC service settings in the bean XML.
 */
public interface ConstRpc {

	/**
	 * Element holding the service settings
	 */
	String SERV = "service";

	/**
	 * Attribute of {@value #SERV}
	 */

	String SERV_NAME = "name";

}
