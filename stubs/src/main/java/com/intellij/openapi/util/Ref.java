// Stand-in for the IDE platform's mutable holder (not the real platform).
package com.intellij.openapi.util;

public class Ref<T> {
  private T myValue;

  public Ref() {
  }

  public Ref(T value) {
    myValue = value;
  }

  public T get() {
    return myValue;
  }

  public void set(T value) {
    myValue = value;
  }

  public boolean isNull() {
    return myValue == null;
  }

  public static <T> Ref<T> create(T value) {
    return new Ref<>(value);
  }
}
