package com.elnovio.studio.codegen;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation to make an entity invisible.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface InvisibleType {
  /**
   * Runtime retention lets the annotation be read by reflection.
   */
  String value();
}
