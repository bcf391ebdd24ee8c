/*
 * Runtime-retained parameter annotation with a required name and a description that defaults to
 * empty.
 */
package org.cytetor.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface ArgInfo
{
  String name();
  String desc() default "";
}
