/*
 * Configures a DBHandler from a "log" XML element at framework initialization. The datasource
 * attribute is required, while level and retention fall back to defaults when they are missing or
 * empty. The handler is stored in the base class through setHandler, and purge, consoleInfo and
 * shellInfo read it back through getHandler, so they need postCreate to have run first. Retention
 * is kept on this bean and passed to UtilDBHandler when purging.
 */
package org.cytetor.bean.logger;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.cytetor.bean.logger.server.imp.AbstractHandlerBean;
import org.cytetor.bean.logger.server.imp.DBHandler;
import org.cytetor.bean.logger.shared.ConstDBHandler;
import org.cytetor.bean.logger.shared.UtilDBHandler;
import org.cytetor.common.console.HtmlFactory;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.context.Log;
import org.jdom.Element;

public final class        DBHandlerBean  
       extends AbstractHandlerBean  <DBHandler>
{
	/**
	 * Number of days passed to UtilDBHandler.deleteLogs by purge. It is set only by postCreate,
	 * from the attribute or the default.
	 */
	private int        retention ;

	public final String getDataSource  (){ return getHandler().getDataSource() ; }
	public final int    getRetentionDay(){ return retention ; }

    @MethodInfo(desc="Initializer contract implementation. Called at the framework initialization. Must not be called by others means")
	public        final void postCreate(Element xml) throws Exception
	{
	       Element logElem = JDOMUtil.getElement(xml, "log") ;
		String ds   = logElem.getAttributeValue("datasource") ;
		
		// The datasource is mandatory: null or empty text stops initialization before any handler
		// exists.
		if ((ds   == null) || (ds   .isEmpty()))
		{
			throw new Exception("Invalid datasource ("+ds+")") ;
		}
		
		String level = logElem.getAttributeValue("level") ;
		if ((level == null) || (level.isEmpty()))
		{
			Log.warning("Invalid level("+level+"), use default value ("+ConstDBHandler.defaultLevel+")") ;
			level = ConstDBHandler.defaultLevel ;
		}
		
		String days = logElem.getAttributeValue("retention") ;
		if ((days == null) || (days.isEmpty()))
		{
			Log.warning("Invalid days("+days+"), use default value ("+ConstDBHandler.defaultRetention+")") ;
			days = ConstDBHandler.defaultRetention.toString() ;
		}
		
		// Non-numeric text such as "7d" makes parseInt throw NumberFormatException out of
		// postCreate. No default is used in that case.
		retention = Integer.parseInt(days) ;
		DBHandler handler = new DBHandler(ds) ;
		// Level.parse accepts names like "INFO" or integer strings. An unknown name throws
		// IllegalArgumentException before the handler is registered.
		handler.setLevel(Level.parse(level)) ;
		Log.info("\t (*) Create DBHandler database '"+ds+"'") ;
		Log.info("\t     Level="+level) ;

		// Registration comes last, so a failing attribute leaves no handler set.
		setHandler(handler) ;
	}
	
    @Override
	public        final void     purge()throws Exception
	{
		UtilDBHandler.deleteLogs(getHandler().getDataSource(), retention) ;
	}
	
    @Override
	public        final String  consoleInfo()
    {
        Map        props = new HashMap         () ;
        props.put("Level",           getHandler().getLevel     ().getName()) ;
        props.put("JNDI DataSource", getHandler().getDataSource()) ;
        
        return HtmlFactory.propertyList("Properties", props).toString() ;
    }

    @Override
	public        final String  shellInfo()
    {
        StringBuilder fres = new StringBuilder() ;
        fres.append("Level : ").append(getHandler().getLevel     ().getName()) ;
        fres.append('\n') ;
        fres.append("JNDI DataSource : ").append(getHandler().getDataSource()) ;
        fres.append('\n') ;
        
        return fres.toString() ;
    }
}
