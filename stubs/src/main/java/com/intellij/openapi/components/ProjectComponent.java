// Stand-in for the IDE platform's project component (not the real platform).
package com.intellij.openapi.components;

public interface ProjectComponent extends BaseComponent {
  default void projectOpened() {
  }

  default void projectClosed() {
  }
}
