/*
 * Builds a java.util.logging FileHandler from a "log" XML element. It reads the directory, file
 * name, level, daily and rotate flags and a size limit in kilobytes, then derives the log file
 * path. It makes sure the file's directory exists, deletes leftover ".lck" files for that name,
 * and opens the handler in append mode. A missing mandatory attribute raises an exception that is
 * printed and rethrown. The parsed settings stay in fields, so consoleInfo and shellInfo can
 * report them.
 */
package org.cytetor.bean.logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.FileHandler;
import java.util.logging.Level;

import org.cytetor.bean.logger.server.imp.AbstractHandlerBean;
import org.cytetor.bean.logger.server.imp.FileLogFormatter;
import org.cytetor.bean.logger.shared.ConstFileHandler;
import org.cytetor.bean.logger.shared.UtilFileHandler;
import org.cytetor.common.console.HtmlFactory;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.util.Util;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.context.Log;
import org.jdom.Element;

public final class     FileHandlerBean 
       extends AbstractHandlerBean<FileHandler>
{
	/**
	 * Full path returned by UtilFileHandler.mkFile from directory, fileName and daily. It is used
	 * as the FileHandler pattern.
	 */
	private String  filePath ;
	private String  directory;
	private String  fileName ;
	private boolean     daily;
	private boolean     rotative;
	/**
	 * Size limit in bytes for the rotating handler. The attribute is in kilobytes, so maxb="250"
	 * gives 250 * 1024 = 256000.
	 */
	private int         maxBytes;
	private String  level ;
	
    public        String  getPath  (      ){ return directory ; }
    public        String  getFileName(    ){ return fileName  ; }
    public        boolean isDaily   (     ){ return daily     ; }
    public        boolean isRotative(     ){ return rotative  ; }
    public        int     getSizeMax(     ){ return maxBytes  ; }
	
    @MethodInfo(desc="Initializer contract implementation. Called at the framework initialization. Must not be called by others means")
	public        final void postCreate(Element xml) throws Exception
	{
    	try
    	{
		       Element logElem = JDOMUtil.getElement(xml, "log") ;
		        directory   = logElem.getAttributeValue("dir") ;
		if (directory == null)throw new Exception("Path parameter does not exist") ;
		// Guarantees a trailing slash so the directory can be joined with the file name; for
		// example "logs" becomes "logs/".
		if (!directory.endsWith("/")) directory += "/" ;

    	    fileName    = logElem.getAttributeValue("file");
    	if (fileName==null)throw new Exception("File name parameter does not exist") ;
    	
    	level = logElem.getAttributeValue("level") ;
    	// Only null triggers the default here. An empty string is kept and fails later in
    	// Level.parse.
    	if (level == null)
		{
			Log.warning("Invalid level("+level+"), use default value ("+ConstFileHandler.defaultLevel+")") ;
			level = ConstFileHandler.defaultLevel ;
		}

    	String sda = logElem.getAttributeValue("daily");
    	if (sda==null)throw new Exception("Daily parameter does not exist") ;
    	// Util.isOK turns the attribute text into the flag. Only a missing attribute is an error.
    	daily = Util.isOK(sda) ;

    	String sro = logElem.getAttributeValue("rotate");
    	if (sro==null)throw new Exception("Rotate parameter does not exist") ;
    	rotative = Util.isOK(sro) ;

    	String sma = logElem.getAttributeValue("maxb");
    	try
    	{
    		// Integer.parseInt(null) also throws NumberFormatException, so a missing maxb
    		// attribute falls back to the default instead of failing. Values above 2097151
    		// overflow int when multiplied by 1024.
    		maxBytes = Integer.parseInt(sma) * 1024 ;
    	}
    	catch(NumberFormatException nfe)
    	{
    		System.out.println("maxb="+sma+" : not a number !!! use default value (250)") ;
    		maxBytes = ConstFileHandler.defaultMaxKBytes * 1024 ;
    	}
    	}
    	catch (Exception err)
    	{
    		// Prints the stack trace of any configuration error, then rethrows it so the framework
    		// still sees initialization fail.
    		err.printStackTrace() ;
    		throw err ;
    	}
    	
		filePath = UtilFileHandler.mkFile(directory, fileName, daily)  ;
		
		File f = new File(filePath) ;
		// The parent directory is created only when the log file does not exist yet. The result of
		// mkdirs is not checked.
		if (!f.exists())
		{
			File parentDir = f.getParentFile() ;
			if(!parentDir.exists()) parentDir.mkdirs() ;
		}
		
		// rough clean
			File[] afiles = f.getParentFile().listFiles() ;
			// listFiles returns null when the directory is missing or unreadable, which skips the
			// cleanup. Matching is by prefix, so every ".lck" file whose name starts with fileName
			// is deleted, not only this handler's lock.
			if (afiles != null)
			for (File fi : afiles) if (fi.getName().startsWith(fileName)) if (fi.getName().endsWith(".lck")) fi.delete() ;

		Log.info("\t (*) Create FileHandler '"+filePath+"'") ;
		Log.info("\t     Level="+level) ;
		// An invalid level name throws IllegalArgumentException here, before any FileHandler is
		// opened.
		Level lvl = Level.parse(level) ;
		// Both variants append to an existing file. With rotation, a limit of maxBytes and a count
		// of 1 mean that reaching the limit starts the single file over from empty.
		FileHandler ph = rotative ? new FileHandler(filePath, maxBytes, 1, true) : 
		                            new FileHandler(filePath,           true) ;
		ph.setFormatter(new FileLogFormatter()) ;
		ph.setLevel(lvl) ;
		setHandler(ph) ;
	}
    	    
    @Override
	public        final String  consoleInfo()
    {
        Map        props = new HashMap         () ;
        // maxBytes is reported in bytes, not in the kilobytes of the attribute. The map is
        // rendered as an HTML property list.
        props.put("Level",     getLevel   ()) ;
        props.put("Path",      getPath    ()) ;
        props.put("File Name", getFileName()) ;
        props.put("Daily",     isDaily    ()) ;
        props.put("Rotative",  isRotative ()) ;
        props.put("Max. Size", getSizeMax ()) ;
        
        return HtmlFactory.propertyList("Properties", props).toString() ;
    }

    @Override
	public        final String  shellInfo()
    {
        StringBuilder fres = new StringBuilder() ;
        // Reports the same values as consoleInfo, as plain "label : value" lines each ending in a
        // newline.
        fres.append("Level     : ").append(getLevel   ()) ;
        fres.append('\n') ;
        fres.append("Path      : ").append(getPath    ()) ;
        fres.append('\n') ;
        fres.append("File Name : ").append(getFileName()) ;
        fres.append('\n') ;
        fres.append("Daily     : ").append(isDaily    ()) ;
        fres.append('\n') ;
        fres.append("Rotative  : ").append(isRotative ()) ;
        fres.append('\n') ;
        fres.append("Max Size  : ").append(getSizeMax ()) ;
        fres.append('\n') ;
        
        return fres.toString() ;
    }
}
