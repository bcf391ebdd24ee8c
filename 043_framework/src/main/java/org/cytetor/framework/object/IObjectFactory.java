package org.cytetor.framework.object;

/**
 * Abstract factory of objects/components.
 * @param <T> factories product class
 */
public interface IObjectFactory<T> {
    /**
     * @return name this factory manages i.e. object name.
     */
    public String getObjectName();
    /**
     * 
     * @param args params for this instance
     * @return created or resolved target
     * @throws Exception
     */
    public T createObject(final Object ...args) throws Exception;
}
