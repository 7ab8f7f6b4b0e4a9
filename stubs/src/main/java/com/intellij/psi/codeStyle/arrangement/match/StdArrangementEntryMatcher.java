// Stand-in for the IDE platform's code arrangement (not the real platform).
package com.intellij.psi.codeStyle.arrangement.match;

import com.intellij.psi.codeStyle.arrangement.model.ArrangementMatchCondition;

public class StdArrangementEntryMatcher implements ArrangementEntryMatcher {
  private final ArrangementMatchCondition condition;
  public StdArrangementEntryMatcher(ArrangementMatchCondition condition) { this.condition = condition; }
  public ArrangementMatchCondition getCondition() { return condition; }
}
