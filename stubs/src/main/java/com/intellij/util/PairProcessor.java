// Stand-in for the IDE platform's utility interfaces (not the real platform).
package com.intellij.util;

public interface PairProcessor<S, T> {
  boolean process(S s, T t);
}
