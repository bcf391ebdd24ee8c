/*
 * Final class with only a public no-argument constructor and no state or behaviour.
 */
package org.cytetor.bean.context.server.console;

public final class ObjectFactoryConsole {

    public ObjectFactoryConsole() {
    }
}
