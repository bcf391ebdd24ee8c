/*
 * Marker for anything an Element holds and prints through toString.
 */
package org.cytetor.common.console.html;

public interface Content {
    
}
