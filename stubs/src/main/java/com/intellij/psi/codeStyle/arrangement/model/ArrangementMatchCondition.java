// Stand-in for the IDE platform's code arrangement (not the real platform).
package com.intellij.psi.codeStyle.arrangement.model;

public interface ArrangementMatchCondition {
}
