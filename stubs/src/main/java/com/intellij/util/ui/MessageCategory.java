// Stand-in for the IDE platform's message categories (not the real platform).
package com.intellij.util.ui;

public interface MessageCategory {
  int ERROR = 1;
  int WARNING = 2;
  int INFORMATION = 3;
  int STATISTICS = 4;
  int NOTE = 6;
}
