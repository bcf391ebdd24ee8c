/*
 * Keeps a directory's XML document in one file at a fixed path. read parses the file with
 * SAXBuilder through CytetorJDOMFactory. write first moves the old file aside as a backup, then
 * serializes the document with CytetorXMLOutputter. A missing or unreadable file is not an error
 * on read: it yields a new document from ModuleUtil.newDocument, so a later write can create the
 * file.
 */
package org.cytetor.weaver.module.directory.channel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.cytetor.weaver.logging.LoggerFactory;
import org.cytetor.weaver.module.directory.jdom.CytetorJDOMFactory;
import org.cytetor.weaver.module.directory.jdom.CytetorXMLOutputter;
import org.cytetor.weaver.module.util.ModuleUtil;
import org.jdom.Document;
import org.jdom.input.SAXBuilder;

/**
 * Reads and writes one XML file at a fixed path. Both read and write log failures at SEVERE
 * and then rethrow them to the caller.
 */
public class FileDocumentChannel implements DocumentChannel {

    private static final Logger logr = LoggerFactory.getGlobalLogger();
    
    private final String filepath;
    
    /**
     * The path is made absolute here, so the File-based constructor fixes the location against the
     * working directory as it is at construction time.
     */
    public FileDocumentChannel(File file) {
        this(file.getAbsolutePath());
    }
    
    public FileDocumentChannel(String filepath) {
        this.filepath = filepath;
    }
    
    /**
     * @see org.cytetor.weaver.module.directory.channel.DocumentChannel#useRemoteData()
     */
    @Override
    public boolean useRemoteData() {
        return false;
    }
    
    /**
     * @see org.cytetor.weaver.module.directory.channel.DocumentChannel#isUpdateable()
     */
    @Override
    public boolean isUpdateable() {
        return true;
    }
    
    /**
     * @see org.cytetor.weaver.module.directory.channel.DocumentChannel#read()
     */
    @Override
    public final Document read() throws Exception {
        logr.finest("Reading (" + filepath + ")");
        
        File f = new File(filepath);
        boolean exist = f.exists();
        boolean readable = f.canRead();
        boolean writable = f.canWrite();
        // Existence is tested before readability, and neither case throws: both fall back to a new
        // document. A file that is readable but not writable is still parsed; that case is only
        // logged.
        if(!exist){
            return ModuleUtil.newDocument();
        }
        if(!readable){
            logr.finest("Document cannot be read (" + filepath + ")");
            return ModuleUtil.newDocument();
        }
        if(!writable){
            logr.finest("Document cannot be updated (" + filepath + ")");
        }

        // A parse failure is logged and rethrown.
        Document doc;
        try {
            SAXBuilder sb = new SAXBuilder();
            // The custom factory gives each WID element a fresh wid as the parser adds it to the
            // tree, so the wids in the loaded document come from WID.next().
            sb.setFactory(new CytetorJDOMFactory());
            doc = sb.build(f);
            
        } catch (Exception e) {
            logr.log(Level.SEVERE, "Error while building XML document (" + filepath + ")", e);
            throw e;
        }
        return doc;
    }
    
    /**
     * @see org.cytetor.weaver.module.directory.channel.DocumentChannel#write(org.jdom.Document)
     */
    @Override
    public final void write(Document doc) throws Exception {
        logr.finest("Writting (" + filepath + ")");
        
        try {
            
            File f = new File(filepath);
            // An existing file is renamed to the same path plus .bak, after any older backup has
            // been deleted, so only one backup is kept. For example, conf/dir.xml becomes
            // conf/dir.xml.bak.
            if(f.exists()){

              // バックアップ
              File b = new File(filepath + ".bak");
              if(b.exists()){
                  // 既存のバックアップを削除
                  b.delete();
              }
              f.renameTo(b);
              
            }
            
            // 出力実行
            File fout = new File(filepath).getAbsoluteFile();
            // Missing parent directories are created first, so a first save into a new folder can
            // still open the output stream.
            if(!fout.getParentFile().exists()){
                fout.getParentFile().mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(fout);
            try {
                CytetorXMLOutputter outputter = new CytetorXMLOutputter();
                
                outputter.output(doc, fos);
            } finally {
                // Closing in finally releases the file handle even when output throws; that
                // exception then reaches the outer catch, which logs and rethrows it.
                fos.close();
            }

        } catch (Exception e) {
            logr.log(Level.SEVERE, "Error while writting (" + filepath + ")", e);
            throw e;
        }
        
    }
    
    
}
