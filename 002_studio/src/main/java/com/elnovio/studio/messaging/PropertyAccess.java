/*
 * Reads a typed value from a context and writes one back from a string.
 */
package com.elnovio.studio.messaging;

public interface PropertyAccess<T, V> {
  V get(T context);
  void set(T context, String value);
}
