// Stand-in for the IDE platform's navigation (not the real platform).
package com.intellij.pom;

public interface Navigatable {
  Navigatable[] EMPTY_NAVIGATABLE_ARRAY = new Navigatable[0];
  void navigate(boolean requestFocus);
  boolean canNavigate();
  boolean canNavigateToSource();
}
