// Stand-in for the IDE platform's code arrangement (not the real platform).
package com.intellij.psi.codeStyle.arrangement.std;

import com.intellij.psi.codeStyle.arrangement.ArrangementSettings;
import com.intellij.psi.codeStyle.arrangement.match.ArrangementMatchRule;
import java.util.*;

public class StdArrangementSettings implements ArrangementSettings {
  private final List<ArrangementMatchRule> rules;
  public StdArrangementSettings(List<? extends ArrangementMatchRule> rules) { this.rules = new ArrayList<>(rules); }
  /**
   * Drops the grouping rules, which the platform keeps and returns.
   */
  public static StdArrangementSettings createByMatchRules(List<?> groupingRules, List<? extends ArrangementMatchRule> matchRules) { return new StdArrangementSettings(matchRules); }
  public List<? extends ArrangementMatchRule> getRules() { return rules; }
  public List<?> getGroupings() { return Collections.emptyList(); }
}
