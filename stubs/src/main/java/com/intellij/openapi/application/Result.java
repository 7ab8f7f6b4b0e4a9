// Stand-in for the IDE platform's action result holder (not the real platform).
package com.intellij.openapi.application;

public class Result<T> {
  protected T myResult;

  public final void setResult(T result) {
    myResult = result;
  }
}
