/*
 * Wraps one constructor so callers create instances from varargs; any reflective failure is first
 * handed to ExceptionHandling and otherwise rethrown as a CodegenException.
 */
package com.elnovio.studio.codegen;

import gw.gosu.ij.util.ExceptionHandling;

import java.lang.reflect.Constructor;

/**
 * Utility class for creating objects out of their constructors.
 */
public class ObjectCreator<T> {
  private final Constructor<T> constructor;

  public ObjectCreator(Constructor<T> constructor) {
    this.constructor = constructor;
  }
  
  public T newInstance(Object... params){
    try {
      return constructor.newInstance(params);
    } catch (Exception e) {
      ExceptionHandling.rethrowUnignorableExceptions(e);

      throw new CodegenException(e);
    }
  }
}
