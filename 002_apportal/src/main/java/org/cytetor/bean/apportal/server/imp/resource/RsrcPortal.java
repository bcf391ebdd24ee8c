/*
 * Names the portal's bundled static files as paths under this class's package, with the dots
 * turned into slashes. It opens them through Resource.getInputStream relative to this class.
 */
package org.cytetor.bean.apportal.server.imp.resource;

import java.io.InputStream;

import org.cytetor.common.console.Resource;

public final class RsrcPortal {
    public static final String packageName = RsrcPortal.class.getPackage().getName().replace('.', '/');
    public static final String PORTAL_CSS = packageName + "/portal.css";
    public static final String PORTAL_JS = packageName + "/portal.js";
    public static final String FOLDER_PNG = packageName + "/folder.png";
    public static final String FAVICO_ICO = packageName + "/favicon.ico";

    public static final InputStream getInputStream(String restype) {
        return Resource.getInputStream(RsrcPortal.class, restype);
    }
}
