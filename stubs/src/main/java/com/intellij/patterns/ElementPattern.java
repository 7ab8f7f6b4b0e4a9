// Stand-in for the IDE platform's element patterns (not the real platform).
package com.intellij.patterns;

import com.intellij.util.ProcessingContext;

public interface ElementPattern<T> {
  boolean accepts(Object o);
  boolean accepts(Object o, ProcessingContext context);
}
