// Stand-in for the IDE platform's utility interfaces (not the real platform).
package com.intellij.util;

public interface Processor<T> {
  boolean process(T t);
}
