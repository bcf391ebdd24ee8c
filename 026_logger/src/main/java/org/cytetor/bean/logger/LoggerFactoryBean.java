/*
 * Supplies one shared anonymous Logger through the framework's object factory. Handlers are
 * collected through addHandler, and the first createObject call builds the logger at level ALL
 * with the handlers collected so far. Handlers added after that call are stored but never
 * attached, so registration must come before the first createObject. Each getLifeCycle call
 * returns a new LoggerLifecycle.
 */
package org.cytetor.bean.logger;

import java.util.Collection;
import java.util.HashSet;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.cytetor.bean.logger.server.LoggerLifecycle;
import org.cytetor.bean.logger.server.imp.ILogger;
import org.cytetor.framework.object.ILifecycle;
import org.cytetor.framework.object.ILifecycleFactory;
import org.cytetor.framework.object.IObjectFactory;

public class LoggerFactoryBean implements IObjectFactory<Logger>, ILifecycleFactory<Logger>, ILogger
{
	/**
	 * volatile so the unsynchronized first check in createObject sees a fully built logger.
	 */
	private  volatile Logger             logger   = null            ;
	/**
	 * A HashSet ignores repeated additions of the same handler. It is not synchronized.
	 */
	private  Collection<Handler>  handlers = new HashSet<Handler>() ;
	
    public final String          getObjectName() { return "logger"        ; }
    @Override public final Logger createObject(Object... o) 
    {
    	if (logger != null) return logger ;
    	
    	synchronized (this)
    	{
    	    // The second check inside the lock stops two threads that both passed the first check
    	    // from building two loggers.
    	    if (logger != null) return logger ;

    	    //         L O G G E R     C R E A T I O N 
    	    Logger lg = Logger.getAnonymousLogger() ;
    	           // ALL lets every record through, leaving filtering to each handler's own level.
    	           lg.setLevel(Level.ALL) ;
    	           lg.setUseParentHandlers(false) ;
    	    for (Handler h : handlers) lg.addHandler(h) ;
    	         logger = lg ;
    	}
    	
    	return logger ; 
	}
    
    public final ILifecycle<Logger> getLifeCycle() { return new LoggerLifecycle() ; }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //                                                        HANDLER INTERFACE 
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override public final void    addHandler(Handler h) { handlers.add(h) ; }
}
