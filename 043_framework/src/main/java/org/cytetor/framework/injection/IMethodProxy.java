/*
 * Describes a handle to one named method of a bean, found by an Integer bean ID, which callers can
 * run in several ways: service, call and invoke take varargs and return a T result, while both
 * send overloads return nothing, one of them taking an ICallback.
 */
package org.cytetor.framework.injection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.cytetor.framework.command.ICallback;

public interface IMethodProxy< T > {
    /**
     * 
     * @return target method exists
     */
    public boolean exists();
    /**
     * 
     * @return beanID identifying target bean
     * @throws Exception
     */
    public Integer getBeanID() throws Exception;
    public String getMethod();
    public Class []getParameterType();
    public boolean isAsynchronous();
    public boolean isForked();

    public T service(Object ...args) throws Exception;
    public T call(Object ...args) throws Exception;
    public T invoke(Object ...args) throws Exception;
    public void send(Object ...args) throws Exception;
    public void send(ICallback callback, Object ...args) throws Exception;
    
    /**
     * Kept at runtime and allowed only on fields, so reflection can read desc, param types and
     * mandatory, which defaults to true.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface DependencyInjectionInfo {
        public String desc() default "";
        public Class[] param() default {};
        public boolean mandatory() default true;
    }
}
