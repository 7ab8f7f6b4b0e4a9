// Stand-in for the IDE platform's navigation (not the real platform).
package com.intellij.pom;

public interface PomTarget extends Navigatable {
  boolean isValid();
}
