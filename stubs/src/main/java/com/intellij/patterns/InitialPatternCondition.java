// Stand-in for the IDE platform's element patterns (not the real platform).
package com.intellij.patterns;

import com.intellij.util.ProcessingContext;

public abstract class InitialPatternCondition<T> {
  private final Class<T> myAcceptedClass;
  protected InitialPatternCondition(Class<T> aAcceptedClass) { myAcceptedClass = aAcceptedClass; }
  public boolean accepts(Object o, ProcessingContext context) { return myAcceptedClass.isInstance(o); }
}
