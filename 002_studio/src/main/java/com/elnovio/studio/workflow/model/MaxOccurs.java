/*
 * Runtime method annotation that gives a maximum occurrence count for the returned element; it
 * defaults to -1 when no value is given.
 */
package com.elnovio.studio.workflow.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface MaxOccurs {
  /** Number of max occurs */
  int value() default -1;
}
