// Stand-in for the IDE platform's code arrangement (not the real platform).
package com.intellij.psi.codeStyle.arrangement.match;

import com.intellij.psi.codeStyle.arrangement.std.ArrangementSettingsToken;

public class StdArrangementMatchRule extends ArrangementMatchRule {
  public StdArrangementMatchRule(StdArrangementEntryMatcher matcher) { super(matcher); }
  public StdArrangementMatchRule(StdArrangementEntryMatcher matcher, ArrangementSettingsToken orderType) { super(matcher); }
}
