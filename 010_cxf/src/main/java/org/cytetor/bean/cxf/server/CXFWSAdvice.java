package org.cytetor.bean.cxf.server;

/**
 * Marker class used for weaving the enabled webservice
 * on the needed beans.
 */
public final class CXFWSAdvice { }
