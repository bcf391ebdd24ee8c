/*
 * Sends every record from the org.apache logger tree to a tomcat.log file in the given directory
 * instead of to parent handlers, and sets that tree's level from a level name.
 */
package org.cytetor.bean.tomcat.server.imp;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.cytetor.framework.context.Log;

public final class PTomcatLog
{
    public static final void configure(String directory, String level)
    {
        Logger tomcatLogger = Logger.getLogger("org.apache");

        File file = new File(directory);
        // The directory is created first because the file handler does not create missing folders.
        if (!file.exists())
            file.mkdirs();

        try
        {
            TomcatLogHandler logHandler = new TomcatLogHandler(directory);
            tomcatLogger.setUseParentHandlers(false);
            tomcatLogger.addHandler(logHandler);
        }
        catch (Exception e)
        {
            Log.severe(Log.getStack(e));
        }
        tomcatLogger.setLevel(Level.parse(level));

        Log.info("Tomcat server log level (" + tomcatLogger.getLevel() + ")");
    }

}
