// Stand-in for the IDE platform's computation that may throw (not the real platform).
package com.intellij.openapi.util;

public interface ThrowableComputable<T, E extends Throwable> {
  T compute() throws E;
}
