// Stand-in for the IDE platform's navigation (not the real platform).
package com.intellij.pom;

public interface PomNamedTarget extends PomTarget {
  String getName();
}
