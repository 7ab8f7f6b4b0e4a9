// Stand-in for the IDE platform's formatter (not the real platform).
package com.intellij.formatting;

public abstract class Spacing {
  public static Spacing createSpacing(int minSpaces, int maxSpaces, int minLineFeeds, boolean keepLineBreaks, int keepBlankLines) {
    return new Spacing() { };
  }
}
