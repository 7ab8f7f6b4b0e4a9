// Stand-in for the IDE platform's code arrangement (not the real platform).
package com.intellij.psi.codeStyle.arrangement;

import com.intellij.psi.codeStyle.arrangement.match.ArrangementMatchRule;
import java.util.*;

public interface ArrangementSettings {
  List<? extends ArrangementMatchRule> getRules();
  List<?> getGroupings();
}
