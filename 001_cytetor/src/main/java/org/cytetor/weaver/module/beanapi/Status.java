/*
 * Three load states, from usable through partly loaded to unusable.
 */
package org.cytetor.weaver.module.beanapi;

public enum Status
{
    VALID, 
    
    INCOMPLETE, 
    
    INVALID
}
