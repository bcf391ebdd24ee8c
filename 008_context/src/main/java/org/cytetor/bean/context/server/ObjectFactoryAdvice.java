/*
 * Immutable holder for the factory name that ObjectFactoryBean registered, exposed through
 * getType.
 */
package org.cytetor.bean.context.server;

public final class ObjectFactoryAdvice {
    private final String type;

    public final String getType() {
        return type;
    }

    public ObjectFactoryAdvice(String type) {
        this.type = type;
    }
}
