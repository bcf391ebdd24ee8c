package org.cytetor.bean.initializer.server;

/**
 * Framework bean who deliverate a call at the framework initialisation.
 * 
 */
public final class InitializerAdvice {

}
