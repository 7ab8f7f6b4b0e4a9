// Stand-in for the IDE platform's predicate (not the real platform).
package com.intellij.openapi.util;

public interface Condition<T> {
  boolean value(T t);
}
