package org.cytetor.bean.ooo;

import freemarker.ext.dom.NodeModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.sf.jooreports.templates.DocumentTemplate;
import net.sf.jooreports.templates.ZippedDocumentTemplate;

import org.cytetor.bean.ooo.server.imp.OOImageReplacer;
import org.cytetor.bean.ooo.shared.UtilOOO;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.util.StringUtil;
import org.cytetor.common.util.Util;
import org.cytetor.framework.annotation.ArgInfo;
import org.cytetor.framework.annotation.Export;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.context.Log;
import org.cytetor.framework.injection.IMethodProxy;
import org.jdom.Element;
import org.xml.sax.InputSource;

//To generate report with OOoffice templates, which is powered by JODC
public class OOReportingBean {
    //The output name used when publishing the result
    private static final String OUTPUT_NAME = "out";
    //Converter, which is used to convert document to different types
    @IMethodProxy.DependencyInjectionInfo(
        desc="To convert document",
        param={String.class, byte[].class, String.class})
    public IMethodProxy<byte[]> convert;
    //Publisher, which is used if available
    @IMethodProxy.DependencyInjectionInfo(
        desc="The method used to publish a message to an output connector",
        param={Object.class, String.class, Object.class})
    public IMethodProxy<Void> publish;
    //If the result would be published in the configured connector
    private boolean publ = false;
    //Template name, which points to a resource name in the class path
    private String tmplName = null;
    //Template instance, which is initialized with the specified template
    private DocumentTemplate tmpl = null;
    //Map among the image-id and its data. The image-id will be replaced
    //in the final generated document, with the data bytes
    private Map<String, byte[]> imap = new HashMap<String, byte[]>();
    //Constructor
    public OOReportingBean() {
    }
    //If the result is published on the channel
    public final boolean isPublished() {
        return publ;
    }
    //The template name
    public final String getTemplateName() {
        return tmplName;
    }
    //The template instance
    public final DocumentTemplate getTemplate() {
        return tmpl;
    }
    //The media instances
    public final Map<String, byte[]> getImageMap() {
        return imap;
    }
    /**
     * Initializer contract implementation. Allow calling with reflection,
     * but should not be called by manually.
     */
    @MethodInfo(desc="Initializer contract implementation. Called at the framework initialization. Must not be called by others means")
    public final void postCreate(Element cfig) throws Exception {
        final Element ereporting = JDOMUtil.getElement(cfig, "report");
        //The template name
        tmplName = ereporting.getAttributeValue("template");
        if (!StringUtil.isEmpty(tmplName)) {
            try {
                final InputStream is
                    = UtilOOO.getResourceAsStream(tmplName);
                if (is == null) {
                    throw new IOException("Not found: " + tmplName);
                }
                try {
                    tmpl = new ZippedDocumentTemplate(is);
                }
                finally {
                    is.close();
                }
            }
            catch (Exception ex) {
                Log.severe("Failed to load document template (" +
                           tmplName + "): " + ex.getMessage());
            }
            finally {
                if (tmpl == null) {
                    throw new Exception(
                        "Template (" + tmplName + ") not found");
                }
            }
        }
        //If the generated result would be automatically published
        //on the connector
        publ = Util.isOK(ereporting.getAttributeValue("publish"));
        //The pre-configured image mappings
        for (final Element eimage :
                 JDOMUtil.listChildren(ereporting, "images")) {
            final String          imgid = eimage.getAttributeValue("name");
            final String          imgpt = eimage.getAttributeValue("valu");
            if (StringUtil.isEmpty(imgpt)) {
                //Empty as well
                imap.put(imgid, UtilOOO.emptyImage());
                continue;
            }
            //Read image bytes and put into image map
            byte[] data = null;
            try {
                data = UtilOOO.getResource(imgpt);
            }
            catch (Exception ex) {
                Log.severe("Image not found: " + imgpt);
            }
            finally {
                if (data != null) {
                    imap.put(imgid, data);
                }
            }
        }
    }
    /***************************************************************
     ******************Flavor to generate document******************
     ***************************************************************/
    /**
     * To generate document with configured template
     *
     * @return Generated doc
     */
    @Export
    @MethodInfo(desc="Generate report document from configured template with specified data",
                retu="The generated document bytes")
    public final byte[] report(
        @ArgInfo(name="byts", desc="Data document bytes")           byte[] data,
        @ArgInfo(name="outf", desc="Generated document file name")  String output)
        throws Exception {
        return reportWithMapping(data, output, null);
    }
    /**
     * To generate document with configured template, but with specified
     * image mapping, which could replace the configured one
     *
     * @return Generated
     */
    @Export
    @MethodInfo(desc="Generate report document from configured template with specified data and image mapping",
                retu="The generated document bytes")
    public final byte[] reportWithMapping(
        @ArgInfo(name="byts", desc="Data document bytes")           byte[] data,
        @ArgInfo(name="outf", desc="Generated document file name")  String output,
        @ArgInfo(name="mapg", desc="Images mapping (key, resource name)") Map<String, String> mapg)
        throws Exception {
        if (mapg == null) {
            return reportWithMappingBytes(data, output, null);
        }
        final Map<String, byte[]> images = new HashMap<String, byte[]>();
        for (Map.Entry<String, String> entr : mapg.entrySet()) {
            final String key = entr.getKey();
            final String img = entr.getValue();
            if (StringUtil.isEmpty(img)) {
                //Empty
                images.put(key, UtilOOO.emptyImage());
                continue;
            }
            //Read image bytes and put into image map
            byte[] data1 = null;
            try {
                data1 = UtilOOO.getResource(img);
            }
            catch (Exception ex) {
                Log.severe("Image not found: " + img);
            }
            finally {
                if (data1 != null) {
                    images.put(key, data1);
                }
            }
        }
        return reportWithMappingBytes(data, output, images);
    }
    /**
     * To generate document with configured template, but with specified
     * image mapping, which could replace the configured one
     *
     * @return Generated
     */
    @Export
    @MethodInfo(desc="Generate report document from configured template with specified data and image mapping",
                retu="The generated document bytes")
    public final byte[] reportWithMappingBytes(
        @ArgInfo(name="byts", desc="Data document bytes")           byte[] data,
        @ArgInfo(name="outf", desc="Generated document file name")  String output,
        @ArgInfo(name="mapg", desc="Images mapping (key, resource bytes)") Map<String, byte[]> mapg)
        throws Exception {
        return generateImpl(tmpl, data, output, mapg);
    }
    /**
     * To generate document with specified template
     *
     * @param tmpg - The template bytes
     * @param data - The data bytes
     *
     * @return Generated doc
     */
    @Export
    @MethodInfo(desc="Generate report document from specified template and data",
                retu="The generated document bytes")
    public final byte[] generate(
        @ArgInfo(name="tmpl", desc="Template document bytes") byte[] tmpg,
        @ArgInfo(name="data", desc="Data document bytes")     byte[] data,
        @ArgInfo(name="outf", desc="Generated document file name")  String output)
        throws Exception {
        return generateWithMapping(tmpg, data, output, null);
    }
    /**
     * To generate document with specified template, but with specified image
     * mapping, which could replace the configured one
     *
     * @return Generated
     */
    @Export
    @MethodInfo(desc="Generate report document with specified template, data and image mapping",
                retu="The generated document bytes")
    public final byte[] generateWithMapping(
        @ArgInfo(name="tmpl", desc="Data document bytes")           byte[] tmpg,
        @ArgInfo(name="data", desc="Data document bytes")           byte[] data,
        @ArgInfo(name="outf", desc="Generated document file name")  String output,
        @ArgInfo(name="mapg", desc="Images mapping (key, resource name)") Map<String, String> mapg)
        throws Exception {
        if (mapg == null) {
            return generateWithMappingBytes(tmpg, data, output, null);
        }
        final Map<String, byte[]> images = new HashMap<String, byte[]>();
        for (Map.Entry<String, String> entr : mapg.entrySet()) {
            final String key = entr.getKey();
            final String img = entr.getValue();
            if (StringUtil.isEmpty(img)) {
                //Empty
                images.put(key, UtilOOO.emptyImage());
                continue;
            }
            //Read image bytes and put into image map
            byte[] data1 = null;
            try {
                data1 = UtilOOO.getResource(img);
            }
            catch (Exception ex) {
                Log.severe("Image not found: " + img);
            }
            finally {
                if (data1 != null) {
                    images.put(key, data1);
                }
            }
        }
        return generateWithMappingBytes(tmpg, data, output, images);
    }
    /**
     * To generate document with specified template, but with specified image
     * mapping, which could replace the configured one
     *
     * @return Generated
     */
    @Export
    @MethodInfo(desc="Generate report document with specified template, data and image mapping",
                retu="The generated document bytes")
    public final byte[] generateWithMappingBytes(
        @ArgInfo(name="tmpl", desc="Data document bytes")           byte[] tmpg,
        @ArgInfo(name="data", desc="Data document bytes")           byte[] data,
        @ArgInfo(name="outf", desc="Generated document file name")  String output,
        @ArgInfo(name="mapg", desc="Images mapping (key, resource bytes)") Map<String, byte[]> mapg)
        throws Exception {
        final InputStream is = new ByteArrayInputStream(tmpg);
        try {
            return generateImpl(new ZippedDocumentTemplate(is), data, output, mapg);
        }
        finally {
            if (is != null) {
                is.close();
            }
        }
    }
    /**
     * To generate document with specified template
     *
     * @param tmpl - The template
     * @param data - The data bytes
     * @param output - The generated document file name
     * @param addi - Additional image mapping, may be null
     *
     * @return Generated doc
     */
    private final byte[] generateImpl(DocumentTemplate tmpl,
                                      byte[] data,
                                      String output,
                                      Map<String, byte[]> addi)
        throws Exception {
        //Generating using configured template
        Log.info("Generating document(" + output +
                 ") using template(" + tmplName + ")");
        //Merging the pre-defined and post-defined image mapping
        final Map<String, byte[]> images = new HashMap<String, byte[]>(imap);
        if (addi != null) {
            images.putAll(addi);
        }
        //Trying to find out the output file extension; the document is
        //generated as odt and converted to any other extension, if a
        //converter is available
        String extension = output;
        final int dot = extension.lastIndexOf('.');
        if (dot != -1) {
            extension = extension.substring(dot + 1);
        }
        else {
            extension = "odt";
        }
        //Bind to input bytes, convert to output bytes, set template as source
        final ByteArrayInputStream bais  = new ByteArrayInputStream(data);
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //The report in odt format
        tmpl.createDocument(
            NodeModel.parse(new InputSource(bais)), baos);
        try {
            bais.close();
            baos.close();
        } catch (Exception ex) {
        }
        //Replace the marked media
        final byte[] retv =
            OOImageReplacer.replace(baos.toByteArray(), images);
        final byte[] odtb = (extension != null && !extension.toLowerCase().equals("odt")) && (convert != null) ?
            convert.call(new Object[] {
                "odt",                  //Original format
                retv,                   //Original data
                extension                    //Expected output format
            }) : retv;
        if (publ && publish != null) {
            //To publish the generated result to the configured output
            Log.info("Publish document(" + output + ") on output(" + OUTPUT_NAME + ")");
            try {
                publish.call(new Object[] {
                    this,            //Source
                    OUTPUT_NAME,     //Output name
                    odtb             //Message to be sent
                });
            }
            catch (Exception ex) {
                //Publish failures are only logged
                Log.severe(Log.getStack(ex));
            }
        }
        return odtb;
    }
}
