package org.cytetor.bean.graniteds.server.imp;

import java.io.InputStream;

import org.cytetor.common.console.Resource;

/**
 * Ressources pour le package graniteds.
 */
public class RscGranite {
    /**
     * getInputStream.
     * 
     * @param fileName
     *            fileName
     * @return Object
     */
    public static final InputStream getInputStream(String fileName) {
        return Resource.getInputStream(RscGranite.class, fileName);
    }
}
