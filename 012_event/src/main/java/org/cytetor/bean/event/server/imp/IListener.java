/*
 * Receiver of published events; isQueued chooses how EventServiceImp delivers to it.
 */
package org.cytetor.bean.event.server.imp;

public interface IListener
{
	void processEvent(String topic, Object event) throws Exception ;
	boolean isQueued();
}
