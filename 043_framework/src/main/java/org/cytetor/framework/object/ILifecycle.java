package org.cytetor.framework.object;

/**
 * Lifecycle of object/component.
 * @param <T> factories product class
 */
public interface ILifecycle< T > {
    /**
     * Callers should use the returned object, which need not be the argument.
     */
    public T fork(T object) throws Exception;
    public void end(T object) throws Exception;
}
