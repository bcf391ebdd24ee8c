/*
 * An aspect builds its advice object of type T from a pointcut.
 */
package org.cytetor.framework.aop;

public interface IAspect<T>
{
  public T createAdvice(IPointcut ptc) throws Exception;
}
