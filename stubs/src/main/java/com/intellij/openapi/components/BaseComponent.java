// Stand-in for the IDE platform's component life cycle (not the real platform).
package com.intellij.openapi.components;

public interface BaseComponent {
  default void initComponent() {
  }

  default void disposeComponent() {
  }

  default String getComponentName() {
    return getClass().getName();
  }
}
