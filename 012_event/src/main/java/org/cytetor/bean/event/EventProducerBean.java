/*
 * Bean that emits a message on its own "out" output connector through an injected publish proxy,
 * which takes the bean, the output name and the message. postCreate stores the configured "text"
 * value. publishEventMsg sends that stored text, while publishEvent sends any message it is given.
 */
package org.cytetor.bean.event;

import java.util.Map;

import org.cytetor.common.editor.EditorUtil;
import org.cytetor.framework.annotation.ArgInfo;
import org.cytetor.framework.annotation.Export;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.context.Log;
import org.cytetor.framework.injection.IMethodProxy;
import org.jdom.Element;

/**
 * Aspect to produce (emit) event to an output connector
 *
 */
public class EventProducerBean {

	@IMethodProxy.DependencyInjectionInfo(desc = "The method used to publish a message to an output connector",
		param = {Object.class, String.class, Object.class})
	public IMethodProxy<Void> publish;
	/**
	 * Stays null if postCreate never ran or the form has no text entry, and publishEventMsg then
	 * publishes null.
	 */
	private String text = null;
	private static final String OUTPUT_NAME = "out";

	// /////////////////////////////////////////////////
	//
	// Contract implementation
	//
	// /////////////////////////////////////////////////
	@MethodInfo(desc = "Initializer contract implementation. "
			+ "Called at the framework initialization. "
			+ "Must not be called by others means")
	public final void postCreate(Element element) throws Exception {
		final Map<String, String> map = EditorUtil.formToMap(element);
		if (map != null) {
			text = map.get("text");
		}
	}

	// /////////////////////////////////////////////////
	//
	// Exported methods
	//
	// /////////////////////////////////////////////////
	@Export
	@MethodInfo(desc = "Publish a 'message' into the 'out' ouput connector of this bean")
	public final void publishEvent(@ArgInfo(name = "message",
			desc = "The message to be sent by this bean into his 'out' output connector") Object message) {
		try {
			publish.call(this, OUTPUT_NAME, message);
		} catch (final Exception e) {
			e.printStackTrace();
			Log.severe(Log.getStack(e));
		}
	}

	@Export
	@MethodInfo(desc = "Publish the message (defined as parameter) "
			+ "into the 'out' output connector of this bean")
	public final void publishEventMsg() {
		publishEvent(text);
	}
}
