/*
 * Holds the element tag name for a method proxy entry.
 */
package org.cytetor.weaver.ui.editor.schema.instance.injection;

public interface TagMethodProxy {

    // tag
    public static final String PROXY = "proxy";
}
