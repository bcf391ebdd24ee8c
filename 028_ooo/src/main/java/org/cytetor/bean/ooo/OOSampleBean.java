package org.cytetor.bean.ooo;

import freemarker.ext.dom.NodeModel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import net.sf.jooreports.templates.DocumentTemplate;
import net.sf.jooreports.templates.ZippedDocumentTemplate;

import org.cytetor.bean.ooo.shared.UtilOOO;
import org.cytetor.common.util.FileTool;
import org.cytetor.framework.context.Log;
import org.cytetor.framework.injection.IMethodProxy;
import org.xml.sax.InputSource;

//Sample Bean, To illustrate how to generate reports with JOODR+JODC
public class OOSampleBean {
    //Where all the templates reside
    public static final String PKGNAME
        = OOSampleBean.class.getPackage().getName().replace('.', '/');
    //Converter
    @IMethodProxy.DependencyInjectionInfo(
        desc="To convert document",
        param={String.class, byte[].class, String.class})
    public IMethodProxy<byte[]> convert;
    //Reporting engine
    @IMethodProxy.DependencyInjectionInfo(
        desc="To generate report",
        param={byte[].class, String.class})
    public IMethodProxy<byte[]> report;
    //Mergeing engine
    @IMethodProxy.DependencyInjectionInfo(
        desc="To merge PDF files",
        param=byte[][].class)
    public IMethodProxy<byte[]> merge;
    //Constructor
    public OOSampleBean() {
    }
    //Convert sample
    public final void doConvert() {
        InputStream is = null, tis = null;
        try {
            //Do data/template binding, convert to OOODT format
            is = OOSampleBean.class.getResourceAsStream(
                "/" + PKGNAME + "/shared/sample/order-data.xml");
            final NodeModel data = NodeModel.parse(new InputSource(is));
            tis = OOSampleBean.class.getResourceAsStream(
                "/" + PKGNAME + "/shared/sample/order-template.odt");
            final DocumentTemplate tmpl = new ZippedDocumentTemplate(tis);
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            tmpl.createDocument(data, baos);
            try {
                baos.close();
            }
            catch (Exception ex) {
            }
            //Converted to PDF format
            final byte[] file = convert.call(new Object[] {
                "odt",                 //Original type
                baos.toByteArray(),    //Generated order
                "pdf"                  //Target PDF type
            });
            //To verify the converted doc can be read correctly
            FileTool.writeFile(
                "sample-convert-" + "order" + System.currentTimeMillis() + ".pdf",
                file);
        }
        catch (Throwable thr) {
            Log.severe("Error while converting: " + Log.getStack(thr));
        }
        finally {
            closeQuietly(is);
            closeQuietly(tis);
        }
    }
    //Report generating sample, file name is specified with .pdf
    public final void doReport() {
        InputStream is = null;
        try {
            //First prepare the data: byte[]
            is = OOSampleBean.class.getResourceAsStream(
                "/" + PKGNAME + "/shared/sample/order-data.xml");
            final byte[] data = UtilOOO.read(is);
            //Then prepare the file name
            final String name = "sample-report-" + "order" +
                System.currentTimeMillis() + ".pdf";
            //Report....!
            FileTool.writeFile(name, report.call(new Object[] {
                data,
                name
            }));
        }
        catch (Throwable thr) {
            Log.severe("Error while generating: " + Log.getStack(thr));
        }
        finally {
            closeQuietly(is);
        }
    }
    //Merge two files
    public final void doMerge() {
        InputStream is = null, tis = null, pis = null;
        try {
            //Do data/template binding, convert to OOODT format
            is = OOSampleBean.class.getResourceAsStream(
                "/" + PKGNAME + "/shared/sample/order-data.xml");
            final NodeModel data = NodeModel.parse(new InputSource(is));
            tis = OOSampleBean.class.getResourceAsStream(
                "/" + PKGNAME + "/shared/sample/order-template.odt");
            final DocumentTemplate tmpl = new ZippedDocumentTemplate(tis);
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            tmpl.createDocument(data, baos);
            try {
                baos.close();
            }
            catch (Exception ex) {
            }
            //Output to merge, converted to PDF format
            final byte[] file1 = convert.call(new Object[] {
                "odt",                 //Original type
                baos.toByteArray(),    //Generated order
                "pdf"                  //Target PDF type
            });
            //Anther file with pure .pdf format
            pis = OOSampleBean.class.getResourceAsStream(
                "/" + PKGNAME + "/shared/sample/readme.pdf");
            final byte[] file2 = UtilOOO.read(pis);
            //Merge two files together
            final byte[] file3 = merge.call(new Object[] {
                new byte[][] {
                    file1, /** The dynamically generated file */
                    file2  /** The static readme.pdf */
                }
            });
            //To verify the merged doc can be read correctly
            FileTool.writeFile(
                "sample-merge-" + "order" + System.currentTimeMillis() + ".pdf",
                file3);
        }
        catch (Throwable thr) {
            Log.severe("Error while merging: " + Log.getStack(thr));
        }
        finally {
            closeQuietly(is);
            closeQuietly(tis);
            closeQuietly(pis);
        }
    }
    //Close a stream, ignoring errors
    private static void closeQuietly(final InputStream in) {
        if (in != null) {
            try {
                in.close();
            }
            catch (Exception ex) {
            }
        }
    }
}
