/*
 * Shared constants for configuring the embedded Tomcat: thread priorities, default setting values,
 * and the element and attribute names used in its XML configuration.
 */
package org.cytetor.bean.tomcat.shared;

import java.util.logging.Level;

public interface ConstTomcat
{
    /**
     * The values 1, 5 and 10 match the minimum, normal and maximum priorities of Java threads.
     */
    public static final Integer MIN_PRIORITY = Integer.valueOf(1);
    public static final Integer NORM_PRIORITY = Integer.valueOf(5);
    public static final Integer MAX_PRIORITY = Integer.valueOf(10);

    public static final String defaultBaseDir = ".";
    public static final String defaultHttpRoot = "./web";
    public static final String defaultWelcomeFile = "index.html";
    public static final String defaultJvmRoute = "NODE1";
    public static final String defaultLoggingDirectory = "./logs";
    /**
     * Level.ALL.getName() gives "ALL", a name that Level.parse in PTomcatLog.configure accepts.
     */
    public static final String defaultLoggingLevel = Level.ALL.getName();

    /**
     * Connector and pool defaults are strings; defaultThreadPriority is NORM_PRIORITY as text,
     * "5".
     */
    public static final String defaultScheme = "http";
    public static final String defaultPort = "8081";
    public static final String defaultMaxThreads = "200";
    public static final String defaultMinSpareThreads = "4";
    public static final String defaultMaxSpareThreads = "50";
    public static final String defaultAcceptCount = "10";
    public static final String defaultThreadPriority = NORM_PRIORITY.toString();

    public static final String ENGINE = "engine";
    public static final String ENGINE_BDIR = "baseDir";
    public static final String ENGINE_HROO = "httpRoot";
    public static final String ENGINE_WELC = "welcomeFile";
    public static final String ENGINE_JVMR = "jvmRoute";

    public static final String LOGGING = "logging";
    public static final String LOGGING_DIR = "dir";
    public static final String LOGGING_LEVL = "level";

    /**
     * These are the same strings TomcatServlet.create reads: name, class, mapping and
     * loadOnStartup attributes, plus parameter children with name and value.
     */
    public static final String SERVLET = "servlet";
    public static final String SERVLET_NAME = "name";
    public static final String SERVLET_CLAS = "class";
    public static final String SERVLET_MAPG = "mapping";
    public static final String SERVLET_LOAD = "loadOnStartup";
    public static final String SERVLET_ENAB = "enab";
    public static final String SERVLET_PARA = "parameter";
    public static final String SERVLET_PARA_NAME = "name";
    public static final String SERVLET_PARA_VALU = "value";

    /**
     * These match the element names getDefaultMimeTypes reads from mimes.xml.
     */
    public static final String MIME = "mime-mapping";
    public static final String MIME_EXTE = "extension";
    public static final String MIME_TYPE = "mime-type";

    public static final String CONNECTOR = "connector";
    public static final String CONNECTOR_SCHM = "scheme";
    public static final String CONNECTOR_PORT = "port";
    /**
     * The security and pool attribute names equal the connector property names PConnector sets,
     * such as keystoreFile and maxThreads.
     */
    public static final String SECURITY = "security";
    public static final String SECURITY_KFIL = "keystoreFile";
    public static final String SECURITY_KPAS = "keystorePass";
    public static final String POOL = "pool";
    public static final String POOL_MAXT = "maxThreads";
    public static final String POOL_MINS = "minSpareThreads";
    public static final String POOL_MAXS = "maxSpareThreads";
    public static final String POOL_ACCP = "acceptCount";
    public static final String POOL_PRIO = "threadPriority";

}
