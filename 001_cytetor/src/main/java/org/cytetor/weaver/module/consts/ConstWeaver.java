/*
 * Shared string constants naming the module layers and the AOP aspect kinds, grouped under the
 * headers above each block.
 */
package org.cytetor.weaver.module.consts;

public interface ConstWeaver {
	// Module : LAYER
	String LAYER_AOP			= "aop"; 
	String LAYER_INJECTION		= "injection"; 
	String LAYER_EBP			= "ebp"; 
	String LAYER_XML			= "xml"; 
	
	// Module : LAYER : AOP : ASPECT
	String ASPECT_INITIALIZER			= "Initializer"; 
	String ASPECT_METHOD_PROXY			= "MethodProxy"; 
	String ASPECT_EVENT_HANDLER			= "EventHandler"; 
	String ASPECT_EVENT_PUBLISHER		= "EventPublisher"; 
}
