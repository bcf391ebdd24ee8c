package org.cytetor.bean.ooo;

import com.artofsolving.jodconverter.DefaultDocumentFormatRegistry;
import com.artofsolving.jodconverter.DocumentFormat;
import com.artofsolving.jodconverter.openoffice.connection.SocketOpenOfficeConnection;
import com.artofsolving.jodconverter.openoffice.converter.StreamOpenOfficeDocumentConverter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.util.StringUtil;
import org.cytetor.framework.annotation.ArgInfo;
import org.cytetor.framework.annotation.Export;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.context.Log;
import org.jdom.Element;

//To convert between document formats, using JODC
public class OOConverterBean {
    //The registry to determine document types
    private static final DefaultDocumentFormatRegistry ddfr
        = new DefaultDocumentFormatRegistry();
    //Host of OOoffice
    private String host = null;
    //Port of OOoffice
    private int port = -1;
    //Constructor
    public OOConverterBean() {
    }
    //Get host of OOoffice
    public final String getHost() {
	return host;
    }
    //Get port of OOoffice
    public final int getPort() {
	return port;
    }
    /**
     * Initializer contract implementation. Allow calling with reflection,
     * but should not be called by manually.
     */
    @MethodInfo(desc="Initializer contract implementation. Called at the framework initialization. Must not be called by others means")
    public final void postCreate(Element cfig) throws Exception {
	Element efig = JDOMUtil.getElement(cfig, "converter");
	//Retrive host
	host = efig.getAttributeValue("host");
	if (StringUtil.isEmpty(host)) {
	    throw new Exception("Host name must be specified");
	}
	//Retrive port
	try {
	    port = Integer.parseInt(efig.getAttributeValue("port"));
	}
	catch (Exception e) {
	    throw new Exception("Invalid port value", e);
	}
	finally {
	    if (port < 0) {
		throw new Exception("Invalid port value: " + port);
	    }
	}
    }
    /**
     * User APIs
     *
     * @param inpe Input document extension (doc, rtf, ppt, odt...)
     * @param inpb Input document bytes
     * @param oute Expected output extension (doc, ppt, pdf...)
     *
     * @return Converted document bytes
     */
    @Export
    @MethodInfo(desc="Convert the input bytes from/to specified file extensions",
                retu="The converted document bytes")
    public final byte[] convert(
        @ArgInfo(name="inpe", desc="Input document file extension") String inpe,
        @ArgInfo(name="inpb", desc="Input document bytes")          byte[] inpb,
        @ArgInfo(name="oute", desc="Output document file extension") String oute) {
        Log.info("Convert document from(" + inpe + ") to(" + oute + "), " +
                 "connect to (" + host + ":" + port + ")...");
        //Bind to input bytes, convert to output bytes
        final ByteArrayInputStream input  = new ByteArrayInputStream(inpb);
        final DocumentFormat       inpf   = ddfr.getFormatByFileExtension(inpe);
        final ByteArrayOutputStream baos  = new ByteArrayOutputStream();
        final DocumentFormat       outf   = ddfr.getFormatByFileExtension(oute);
        final SocketOpenOfficeConnection connection
            = new SocketOpenOfficeConnection(host, port);
        try {
            new StreamOpenOfficeDocumentConverter(connection).convert(
                input, inpf, baos, outf);
        } finally {
            try {
                input.close();
                baos.close();
            } catch (Exception ex) {
            }
            try {
                connection.disconnect();
            } catch (Exception ex) {
            }
        }
        return baos.toByteArray();
    }
}
