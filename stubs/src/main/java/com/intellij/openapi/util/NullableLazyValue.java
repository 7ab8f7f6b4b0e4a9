// Stand-in for the IDE platform's lazily computed nullable value (not the real platform).
package com.intellij.openapi.util;

public abstract class NullableLazyValue<T> {
  private boolean myComputed;
  private T myValue;

  protected abstract T compute();

  public T getValue() {
    if (!myComputed) {
      myValue = compute();
      myComputed = true;
    }
    return myValue;
  }
}
