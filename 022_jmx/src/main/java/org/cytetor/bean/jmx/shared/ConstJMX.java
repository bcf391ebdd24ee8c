package org.cytetor.bean.jmx.shared;

/**
 * Constants for JMX.
 */
public interface ConstJMX {
    
    /* for property key */
    /** method invocation tag */
    public static final String	INVOKE			= "invokeImpl";
    
    /**
     * default domain for jmx agent.
     */
    public static final String	defaultDomain	= "org.cytetor";

    /**
     * service
     */
    public static final String  SERVICE = "service";
    /**
     * agent
     */
    public static final String  SERVICE_AGENT       = "agent";
    /**
     * export
     */
    public static final String  EXPORT              = "export";
    /**
     * domain
     */
    public static final String  EXPORT_DOMAIN       = "domain";
    /**
     * listen
     */
    public static final String  LISTEN              = "listen";
    /**
     * name
     */
    public static final String  LISTEN_NAME         = "name";
    /**
     * label
     */
    public static final String  LISTEN_LABEL        = "label";
}
