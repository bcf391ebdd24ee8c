package org.cytetor.framework.object;

/**
 * Factory for ILifecycle.
 * @param <T> factories product class
 */
public interface ILifecycleFactory<T> {
    /**
     * @see IObjectFactory#createObject(java.lang.Object...) 
     * @return corresponding ILifecycle
     */
    public ILifecycle<T> getLifeCycle();
}
