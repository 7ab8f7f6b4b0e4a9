// Stand-in for the IDE platform's disposal contract (not the real platform).
package com.intellij.openapi;

public interface Disposable {
  void dispose();
}
