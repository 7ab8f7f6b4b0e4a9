// Stand-in for the IDE platform's JSON PSI (not the real platform).
package com.intellij.json.psi.impl;

import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.psi.PsiElement;
import java.util.ArrayList;
import java.util.List;

public class JsonObjectImpl extends JsonElementImpl implements JsonObject {
  public List<JsonProperty> getPropertyList() {
    List<JsonProperty> r = new ArrayList<>();
    for (PsiElement k : getChildren()) if (k instanceof JsonProperty) r.add((JsonProperty) k);
    return r;
  }
}
