// Stand-in for the IDE platform's computation callback (not the real platform).
package com.intellij.openapi.util;

public interface Computable<T> {
  T compute();
}
