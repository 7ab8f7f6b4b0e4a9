// Stand-in for the IDE platform's code arrangement (not the real platform).
package com.intellij.psi.codeStyle.arrangement.model;

import com.intellij.psi.codeStyle.arrangement.std.ArrangementSettingsToken;

public class ArrangementAtomMatchCondition implements ArrangementMatchCondition {
  private final ArrangementSettingsToken type;
  private final Object value;
  public ArrangementAtomMatchCondition(ArrangementSettingsToken type) { this(type, type); }
  public ArrangementAtomMatchCondition(ArrangementSettingsToken type, Object value) { this.type = type; this.value = value; }
  public ArrangementSettingsToken getType() { return type; }
  public Object getValue() { return value; }
}
