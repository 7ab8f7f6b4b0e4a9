// Stand-in for the IDE platform's component with stored state (not the real platform).
package com.intellij.openapi.components;

public interface PersistentStateComponent<T> {
  T getState();

  void loadState(T state);
}
