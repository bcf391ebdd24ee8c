package org.cytetor.bean.apportal.server;

/**
 * [PServer] A Portal advice is an advice that can be attached to a HttpServlet bean which acts
 * as a portal of several bean.
 * This class holds the data associated with an advice which make a bean a portal item. 
 *
 */
public class PortalAdvice {
    private final Integer beanID;
    private final Integer pointcutID;
    private final String  method;
    private final String  entry;
    
    public PortalAdvice(Integer beanID, Integer pointcutID, String method, String entry) {
        this.beanID     = beanID;
        this.pointcutID = pointcutID;
        this.method     = method;
        this.entry      = ((entry == null) || entry.trim().isEmpty()) ? null : entry;
    }
    
    public final Integer getBeanID() {
        return this.beanID;
    }
    
    public final Integer getPointcutID() {
        return this.pointcutID;
    }
    
    public final String getMethod() {
        return this.method;
    }
    
    public final String getEntry() {
        return this.entry;
    }
}
