// Stand-in for the IDE platform's usage search (not the real platform).
package com.intellij.usages;

public interface UsageTarget {
  UsageTarget[] EMPTY_ARRAY = new UsageTarget[0];

  boolean isValid();

  String getName();
}
