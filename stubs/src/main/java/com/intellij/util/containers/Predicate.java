// Stand-in for the IDE platform's utility interfaces (not the real platform).
package com.intellij.util.containers;

public interface Predicate<T> {
  boolean apply(T input);
}
