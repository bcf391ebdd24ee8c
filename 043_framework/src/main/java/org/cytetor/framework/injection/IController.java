package org.cytetor.framework.injection;

/**
 * InvocationTargetを制御(例:重複起動阻止・回数制限・同期処理等)します.
 * @param <T> return type
 */
public interface IController <T> {
    /**
     * Implementations decide whether invocation.proceed() runs, allowing blocked or limited calls.
     */
    public T intercept(InvocationTarget<T> invocation) throws Exception;
}
