/*
 * Applies an XSLT stylesheet to a JDOM document through the JAXP transformer. postCreate reads the
 * "stylesheet" entry of the configuration element into a field, and transform later builds its
 * Transformer from that value, so postCreate must run first. The transformed document is returned
 * and, when a publish proxy is present, also sent to the "xmlout" output.
 */
package org.cytetor.bean.xml;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import org.cytetor.common.editor.EditorUtil;
import org.cytetor.framework.annotation.Export;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.injection.IMethodProxy;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.transform.JDOMResult;
import org.jdom.transform.JDOMSource;

/**
 * <p>JAXPTransformationEngineを使用して変換処理を行うBean</p>
 */
public final class XSLTBean {
	
	
	// ******************************
	// ** IMethodProxies Section **
	// ******************************
	private static final String outputName = "xmlout";
	
	@IMethodProxy.DependencyInjectionInfo(desc="Publish a message to an output connector", param = { Object.class, String.class, Object.class }) public IMethodProxy<Void> publish;
	
	
	// ***************************
	// ** Exported Method Section **
	// ***************************
	private String sheet = null;
	
	/**
	 * Initializer contract implementation. Called at the framework initialization.
	 * Must not be called by others means
	 */
	@MethodInfo(desc = "Initializer contract implementation. Called at the framework initialization. Must not be called by others means")
	public final void postCreate(Element conf) throws Exception {
		// The value becomes the system ID of a StreamSource, so it must name a location the
		// transformer can resolve.
		sheet = EditorUtil.formToMap(conf).get("stylesheet");
	}
	
	@Export
	public final Document transform(Document doc) throws Exception {
		// A new Transformer is compiled from the stylesheet on each call rather than kept in a
		// field.
		Transformer trans = TransformerFactory.newInstance().newTransformer(
				new StreamSource(this.sheet));
		JDOMResult jib = new JDOMResult();
		// JDOMSource feeds the input tree to the transformer, and JDOMResult collects the output
		// as a new JDOM document.
		trans.transform(new JDOMSource(doc), jib);
		Document xml = jib.getDocument();
		
		// When the publish proxy is null nothing is sent, and the transformed document is returned
		// either way.
		if ( publish != null )
			publish.call(new Object[] { this, outputName, xml });
		
		return xml;
	}
}
