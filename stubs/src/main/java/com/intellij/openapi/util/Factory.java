// Stand-in for the IDE platform's factory callback (not the real platform).
package com.intellij.openapi.util;

public interface Factory<T> {
  T create();
}
