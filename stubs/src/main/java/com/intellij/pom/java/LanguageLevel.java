// Stand-in for the IDE platform's Java language levels (not the real platform).
package com.intellij.pom.java;

public enum LanguageLevel {
  JDK_1_3, JDK_1_4, JDK_1_5, JDK_1_6, JDK_1_7, JDK_1_8, JDK_1_9, JDK_10, JDK_11, JDK_12, JDK_13, JDK_14, JDK_15, JDK_16, JDK_17;
  public static final LanguageLevel HIGHEST = JDK_17;
  public boolean isAtLeast(LanguageLevel level) { return compareTo(level) >= 0; }
}
