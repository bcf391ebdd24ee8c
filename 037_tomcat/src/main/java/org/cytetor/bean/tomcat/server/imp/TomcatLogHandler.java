/*
 * A file log handler that writes plain-text records to tomcat.log in a given directory; the
 * shorter constructors fill in the defaults below.
 */
package org.cytetor.bean.tomcat.server.imp;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.SimpleFormatter;

class TomcatLogHandler extends FileHandler
{
    /**
     * With append off, the file is emptied on opening; with a count of one, passing the limit of
     * about ten million bytes starts the same file over.
     */
    public static final boolean APPEND = false;
    public static final int LIMIT = 10000000;
    public static final int COUNT = 1;

    public TomcatLogHandler(String directory) throws IOException, SecurityException
    {
        this(directory, LIMIT);
    }

    public TomcatLogHandler(String directory, int limit) throws IOException, SecurityException
    {
        this(directory, limit, COUNT, APPEND);
    }

    public TomcatLogHandler(String directory, int limit, int count, boolean append) throws IOException,
            SecurityException
    {
        super(directory + "/tomcat.log", limit, count, append);
        setFormatter(new SimpleFormatter());
    }
}
