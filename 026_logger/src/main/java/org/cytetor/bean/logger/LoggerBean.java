/*
 * Wraps a named java.util.logging Logger as a framework aspect bean. postCreate creates the
 * logger, named after the bean's metadata, and sets its level. createAdvice gives each pointcut a
 * LoggerAdvice bound to this bean, and log writes incoming events in a form chosen by their
 * runtime type. Records go only to handlers attached through addHandler, because parent handlers
 * are switched off. Console and shell requests are delegated to LoggerConsole and LoggerShell with
 * this bean. Most methods use the logger field, so they need postCreate to have run first.
 */
package org.cytetor.bean.logger;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.bean.logger.server.LoggerAdvice;
import org.cytetor.bean.logger.server.console.LoggerConsole;
import org.cytetor.bean.logger.server.imp.ILogger;
import org.cytetor.bean.logger.server.shell.LoggerShell;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.util.Util;
import org.cytetor.framework.annotation.ArgInfo;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.aop.IAspect;
import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.bean.IMetadata;
import org.cytetor.framework.context.Log;
import org.jdom.Document;
import org.jdom.Element;

public class LoggerBean implements IAspect<LoggerAdvice>, ILogger
{
             IMetadata   meta = null ;
    private  Logger     logger;

    public   final IMetadata    getMetadata() throws Exception
    {
        // Lazy cache without synchronization. Concurrent first calls may each call
        // Bean.getMetadata, and the last assignment wins.
        if (meta == null) 
                meta  = Bean.getMetadata(this) ;
        return    meta  ;
    }

    public   final Logger   getLogger     ()
    {
        return  logger ;
    }

    @MethodInfo(desc="Returns the logger level")
	public    final String getLevel() 
	{
		return logger.getLevel().getName() ;
	}
	
    @MethodInfo(desc="Sets the level of the logger")
    public              final void   setLevel(@ArgInfo(name="levl",desc="the new level name")String str) 
    {
        // Accepts names or integer strings, such as "FINE" or "500". An unknown name throws
        // IllegalArgumentException and leaves the level unchanged.
        logger.setLevel(Level.parse(str)) ;
    }
	
	@Override
	public              final void   addHandler(Handler h) 
	{
		logger.addHandler(h) ;
	}
	
    @MethodInfo(desc="Initializer contract implementation. Called at the framework initialization. Must not be called by others means")
	public    final void postCreate(Element xml) throws Exception
	{
		String level = JDOMUtil.getElement(xml, "log").getAttributeValue("level") ;
		// A missing or empty attribute falls back to INFO. A non-empty invalid value still fails
		// in Level.parse.
		if ((level == null) || (level.isEmpty()))
		{
			Log.warning("Level parameter does not exist, use INFO as default value") ;
			level = Level.INFO.getName() ;
		}
		IMetadata meta = getMetadata() ;
		// Logger.getLogger returns the same instance for the same name, so beans whose name and
		// label combine to the same string share one logger and its handlers.
		logger  = Logger.getLogger(Util.oneString(meta.getName(),meta.getLabel())) ;
		// Stops records from also reaching the parent logger's handlers, such as the root console
		// handler.
		logger.setUseParentHandlers(false) ;
		logger.setLevel(Level.parse(level)) ;
	}
    
    @Override
    @MethodInfo(desc="Called at the framework initialization to apply a pointcut. Must not be called by others means")
	public    final LoggerAdvice createAdvice(IPointcut pc) throws Exception 
	{
		return new LoggerAdvice(this) ;
	}
    
    @MethodInfo(desc="")
	public    final void log(String topic, Object event)
	{
    	// Fallback source name, used when the metadata cannot be read. The exception from
    	// getMetadata is ignored.
    	String from = toString() ;
    	try
    	{
	    	IMetadata meta = getMetadata() ;
	    	from   = Util.oneString(meta.getName(),meta.getLabel()) ;
    	}
    	catch (Exception e) {}
    	
    	try
    	{
	    	// Each event produces two records, this INFO header and then the event content, and
	    	// both are filtered by the logger's level.
	    	logger.info("Logger ("+from+") received an event on topic("+topic+")") ;
			if (event instanceof Throwable)
			{
				Throwable         err = (Throwable         )event ;
				// Throwables are logged at SEVERE with the stack text from Log.getStack. Every
				// other type is logged at INFO.
				logger.severe(Log.getStack(err)) ;
			}
			else if (event instanceof Document)
			{
		        StringWriter writer = new StringWriter() ;
	            // The Document is serialized to text through JDOMUtil.xmlout. Closing the
	            // StringWriter has no effect, and any failure there is ignored.
	            JDOMUtil.xmlout.output((Document)event, writer) ;
	            try      { writer.close()                     ; } 
	            catch(Exception ex){                            } 
	            logger.info(writer.toString()) ;
			}
			else if (event instanceof Object[])
			{
				// deepToString also renders nested arrays; for example {"a", new int[]{1,2}} gives
				// "[a, [1, 2]]".
				logger.info(Arrays.deepToString((Object[])event)) ;
			}
			else if (event instanceof byte[])
			{
				byte[] bytes = (byte[])event ;
				// The bytes are decoded with the platform default charset.
				logger.info(new String(bytes)) ;
			}
			else
			{
				// String.valueOf turns a null event into the text "null".
				logger.info(String.valueOf(event)) ;
			}
    	}
    	catch (Throwable err)
    	{
    		// Any failure while logging is printed and swallowed, so log never throws to its
    		// caller.
    		err.printStackTrace() ;
    	}
	}
    
    @MethodInfo(desc="The contract implementation of the application portal aspect (AppPortal) for the Console application")
    public              final void   console(HttpServlet servlet, HttpServletRequest req, HttpServletResponse resp) throws Exception 
    {
        LoggerConsole.service(this, servlet, req, resp) ;
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //                                                  S H E L L   S E R V I C E S 
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @MethodInfo(desc="Build the list of all LoggerBean advice", retu="The advices listing")
    public                     final String listLoggers() throws Exception
	{
    	return LoggerShell.listPointcuts(this) ;
	}
    
    @MethodInfo(desc="Enable/disable LoggerBean advices")
    public                     final String setEnabled(@ArgInfo(name="bean",desc="the bean's name:label")String name,
                                                       @ArgInfo(name="enab",desc="the new status"    )boolean status) throws Exception 
	{
    	return LoggerShell.setEnabled(this, name, status) ;
	}
}
