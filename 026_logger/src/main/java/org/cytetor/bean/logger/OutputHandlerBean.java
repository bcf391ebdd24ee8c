/*
 * Creates an OutputHandler that writes to System.out, at framework initialization. Its level comes
 * from the "log" element's level attribute, or from a default when that attribute is missing or
 * empty. The handler is stored in the base class through setHandler, and consoleInfo and shellInfo
 * read its level back through getHandler, so they need postCreate to have run first.
 */
package org.cytetor.bean.logger;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.cytetor.bean.logger.server.imp.AbstractHandlerBean;
import org.cytetor.bean.logger.server.imp.OutputHandler;
import org.cytetor.bean.logger.shared.ConstOutputHandler;
import org.cytetor.common.console.HtmlFactory;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.context.Log;
import org.jdom.Element;

public final class         OutputHandlerBean 
       extends AbstractHandlerBean<OutputHandler>
{
    @MethodInfo(desc="Initializer contract implementation. Called at the framework initialization. Must not be called by others means")
	public        final void   postCreate(Element xml) throws Exception
	{
		String level = JDOMUtil.getElement(xml, "log").getAttributeValue("level") ;
    	if ((level == null) || (level.isEmpty()))
		{
			Log.warning("Invalid level("+level+"), use default value ("+ConstOutputHandler.defaultLevel+")") ;
			level = ConstOutputHandler.defaultLevel ;
		}
		
		OutputHandler hand = new OutputHandler(System.out) ;
		// An unknown non-empty level name makes Level.parse throw IllegalArgumentException, so
		// postCreate fails before setHandler.
		hand.setLevel(Level.parse(level)) ;
		Log.info("\t (*) Create OutputHandler") ;
		Log.info("\t     Level="+level) ;

		setHandler(hand) ;
	}
    	    
    @Override
	public        final String  consoleInfo()
    {
        Map        props = new HashMap         () ;
        // Only the handler's level is reported, as an HTML property list.
        props.put("Level",     getHandler().getLevel().getName()) ;
        
        return HtmlFactory.propertyList("Properties", props).toString() ;
    }
    
    
    @Override
	public        final String  shellInfo()
    {
        StringBuilder fres = new StringBuilder() ;
        // Reports the same level as one text line ending in a newline.
        fres.append("Level : ").append(getHandler().getLevel().getName()) ;
        fres.append('\n') ;
        
        return fres.toString() ;
    }
}
