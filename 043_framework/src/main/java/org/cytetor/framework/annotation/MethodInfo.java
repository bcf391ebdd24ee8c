/*
 * Runtime-retained method annotation with desc and retu strings, each empty when not given.
 */
package org.cytetor.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MethodInfo
{
  String desc() default "";
  String retu() default "";
}
