// Stand-in for the IDE platform's JSON PSI (not the real platform).
package com.intellij.json.psi;

import com.intellij.psi.PsiNamedElement;

public interface JsonProperty extends JsonElement, PsiNamedElement {
  String getName();
  JsonValue getNameElement();
  JsonValue getValue();
}
