/*
 * Runtime method annotation that attaches a default value, kept as a string, which can be read
 * back by reflection.
 */
package com.elnovio.studio.workflow.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Default {
  /** Default value */
  String value() default "";
}
