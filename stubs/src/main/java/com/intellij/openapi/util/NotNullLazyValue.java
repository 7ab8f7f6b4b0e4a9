// Stand-in for the IDE platform's lazily computed value (not the real platform).
package com.intellij.openapi.util;

public abstract class NotNullLazyValue<T> {
  private T myValue;

  protected abstract T compute();

  public T getValue() {
    if (myValue == null) myValue = compute();
    return myValue;
  }
}
