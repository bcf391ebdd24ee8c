/*
 * Starts an SNMP listener on UDP, bound to every interface at a configured port, and turns each
 * incoming PDU into a JDOM XML document. The document is published through the injected publish
 * proxy under the output name "xmlpdu". postCreate must run first to open the listener. The
 * publish proxy must be injected before messages arrive; otherwise each message only produces a
 * logged error.
 */
package org.cytetor.bean.snmp;

import java.util.Map;

import org.cytetor.common.editor.EditorUtil;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.context.Log;
import org.cytetor.framework.injection.IMethodProxy;
import org.jdom.Document;
import org.jdom.Element;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcher;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.TransportMapping;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.TcpAddress;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultTcpTransportMapping;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public final class SNMPTrapReceiverBean implements CommandResponder{
	/**
	 * Output connector name passed to publish with every converted PDU.
	 */
	private final static String outputName = "xmlpdu";

	@IMethodProxy.DependencyInjectionInfo(desc = "Publish a message to an output connector", param = {Object.class,String.class,Object.class})
	public IMethodProxy<Void> publish;
	
	@MethodInfo(desc = "Initializer contract implementation. Called at the framework initialization. Must not be called by others means")
	public final void postCreate(Element def) throws Exception{		
		final String proto = "udp";
		final String host = "0.0.0.0"; // XXX no way to set this yet
		int ipport = 162; // std port
		// The definition must yield a map holding "port". A null map or a missing port throws. A
		// non-numeric port is logged and its NumberFormatException is rethrown.
		Map paramMap = EditorUtil.formToMap(def);

		if(paramMap == null)
			throw new Exception("ERROR : No parameter found");

		String portStr = (String)paramMap.get("port");
		if(portStr == null)
			throw new Exception("ERROR : Port parameter is not set");

		try{
			ipport = Integer.parseInt(portStr);
		}catch (NumberFormatException e){
			Log.severe("Listening port number format exception (" + portStr + ")");
			throw e;
		}
		
		Address targetAddress = GenericAddress.parse(
			new StringBuilder(proto).append(":").append(host).append("/").append(ipport).toString());
		TransportMapping transport;
		if (targetAddress instanceof UdpAddress) {
			transport = new DefaultUdpTransportMapping((UdpAddress) targetAddress);
		} else {
			transport = new DefaultTcpTransportMapping((TcpAddress) targetAddress);
		}
		Snmp snmp = new Snmp(transport);
		MessageDispatcher dispatcher;
		dispatcher = snmp.getMessageDispatcher();
		// Registers the v1, v2c and v3 processing models so the dispatcher can decode messages of
		// each version.
		dispatcher.addMessageProcessingModel(new MPv1());
		dispatcher.addMessageProcessingModel(new MPv2c());
		dispatcher.addMessageProcessingModel(new MPv3());
		// The responder is registered before listen starts, so processPdu receives messages from
		// the first one.
		snmp.addCommandResponder(this);
		snmp.listen();
	}
	
	
	/**
	 * Invoked by SNMP4J for each received message. Failures from publish, or a missing proxy, are
	 * logged and not propagated.
	 */
	public final void processPdu(CommandResponderEvent event){
		Document pdu = SNMPTrapReceiverBean.toXMLDocument(event.getPDU());
		try{
			if(publish == null)
				throw new Exception("Method publish() needs to be injected");
			publish.call(this,outputName,pdu);
		}
		catch(Exception e){Log.severe(e);}
	}
	
	/**
	 * Produces a root pdu element with type, request, errstat and erridx attributes. It holds one
	 * vb child per variable binding, in PDU order, so a PDU with no bindings gives an empty pdu
	 * element.
	 */
	public static final Document toXMLDocument(PDU pdu){
		String pduType = PDU.getTypeString(pdu.getType());
		String requestId = String.valueOf(pdu.getRequestID());
		String errorStatusText = pdu.getErrorStatusText(); 
		String errorIndex = String.valueOf(pdu.getErrorIndex());
		Document rvalue = new Document();
		Element pduElt = new Element("pdu");
		pduElt.setAttribute("type",pduType);
		pduElt.setAttribute("request",requestId);
		pduElt.setAttribute("errstat",errorStatusText);
		pduElt.setAttribute("erridx",errorIndex);
		for(VariableBinding vb : pdu.getVariableBindings()){
			Element vbElt = new Element("vb");
			// String.valueOf turns a null OID or variable into the text "null" instead of passing
			// null.
			vbElt.setAttribute("oid",String.valueOf(vb.getOid()));
			vbElt.setAttribute("var",String.valueOf(vb.getVariable()));
			pduElt.addContent(vbElt);
		}
		rvalue.addContent(pduElt);
		return rvalue;
	}
}
