/*
 * Runtime-retained annotation for types, holding one boolean flag that is false unless set.
 */
package org.cytetor.api.workflow.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Movable {

    boolean value() default false;
}
