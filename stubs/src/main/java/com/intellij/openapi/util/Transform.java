// Stand-in for the IDE platform's conversion callback (not the real platform).
package com.intellij.openapi.util;

public interface Transform<S, T> {
  T transform(S s);
}
