/*
 * Carries one call's bean, method name and replaceable arguments; proceed runs it.
 */
package org.cytetor.framework.injection;

public interface InvocationTarget< T > {
    public Object getBean();
    public String getMethodName() ;
    public Object[] getParameters();
    public void setParameters(Object[] params);
    public T proceed() throws Exception;
}
