// Stand-in for the IDE platform's code arrangement (not the real platform).
package com.intellij.psi.codeStyle.arrangement.match;

public class ArrangementMatchRule {
  private final ArrangementEntryMatcher matcher;
  public ArrangementMatchRule(ArrangementEntryMatcher matcher) { this.matcher = matcher; }
}
