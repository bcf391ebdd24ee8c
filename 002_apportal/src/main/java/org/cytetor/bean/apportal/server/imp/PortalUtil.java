/*
 * Builds portal URLs and extracts a portal ID by finding the first occurrence of the bean's URI in
 * the decoded request URI. The text up to the end of that match is the portal root, which the URL
 * builders extend. The text after it is what relativeURI returns and what getID parses. Each
 * lookup returns null when the bean URI is absent.
 */
package org.cytetor.bean.apportal.server.imp;

import javax.servlet.http.HttpServletRequest;

import org.cytetor.bean.apportal.AppPortalBean;
import org.cytetor.common.console.http.HttpRequest;
import org.cytetor.common.util.StringUtil;
import org.cytetor.framework.context.Log;

public class PortalUtil {
    /**
     * Path segment that marks resource URLs, so a resource named portal.css under the root /p is
     * addressed as /p/!/portal.css.
     */
    public static final String rsrcCtx = "!";
    public static final String mkRsrcURL(
        AppPortalBean bean, HttpServletRequest req,
        String name
    ) {
        StringBuilder url = new StringBuilder();
        url.append(portalURI(bean, req));
        url.append('/');
        url.append(rsrcCtx);
        url.append('/').append(name);
        return url.toString();
    }
    
    public static final String mkBeanURL(
        AppPortalBean bean, HttpServletRequest req,
        Integer beanid,
        String beancontext
    ) {
        StringBuilder url = new StringBuilder();
        url.append(portalURI(bean, req));
        url.append('/');
        // beanid must not be null, since toString is called on it. The finished URL ends with a
        // slash after the context.
        url.append(beanid.toString());
        url.append(PortalID.pcutSep).append(beancontext);
        url.append('/');
        return url.toString();
    }
    
    public static final String portalURI(AppPortalBean bean, HttpServletRequest req) {
        String puri = bean.getURI();
        String ruri = HttpRequest.decodeURI(req);
        int i = ruri.indexOf(puri);
        if (i == -1) return null;
        return StringUtil.slashStart(ruri.substring(0, i + puri.length()));
    }
    
    protected static final String relativeURI(AppPortalBean bean, HttpServletRequest req) {
        String puri = bean.getURI();
        String ruri = HttpRequest.decodeURI(req);
        int i = ruri.indexOf(puri);
        if (i == -1) return null;
        return StringUtil.slashStart(ruri.substring(i + puri.length()));
    }
    
    public static final PortalID getID(AppPortalBean bean, HttpServletRequest req) {
        String puri = bean.getURI();
        String ruri = HttpRequest.decodeURI(req);
        Log.finest("RURI (" + ruri + ")");
        Log.finest("PURI (" + puri + ")");
        // A request URI that ends with the bean URI has nothing after the portal root, so there is
        // no ID to read.
        if (ruri.endsWith(puri)) return null;
        
        int i = ruri.indexOf(puri);
        if (i == -1) return null;
        
        String temp = ruri.substring(i + puri.length());
        if (temp.isEmpty()) return null;
        if ((temp = StringUtil.unslashed(temp)).isEmpty()) return null;
        
        Log.finest("TEMP (" + temp + ")");
        // Only the first path segment is the ID. For temp abc/def, only abc goes to
        // PortalID.fromString.
        if ((i = temp.indexOf("/")) != -1)
            temp = temp.substring(0, i);
        Log.finest("PORTALID (" + temp + ")");
        return PortalID.fromString(temp);
    }
}
