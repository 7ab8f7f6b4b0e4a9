// Stand-in for the IDE platform's JSON PSI (not the real platform).
package com.intellij.json.psi.impl;

import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;

/** A name, a colon and a value (none while it is being typed). */
public class JsonPropertyImpl extends JsonElementImpl implements JsonProperty {
  public String getName() { return StringUtil.unquoteString(getNameElement().getText()); }
  public JsonValue getNameElement() { return (JsonValue) getChildren()[0]; }
  public JsonValue getValue() {
    PsiElement[] children = getChildren();
    return children.length > 1 ? (JsonValue) children[1] : null;
  }
  /** Writes the new name in place of the old, quoted as the old one is. */
  public PsiElement setName(String name) {
    JsonValue nameElement = getNameElement();
    ((JsonElementImpl) nameElement).kids.get(0).setLeafText(nameElement instanceof JsonStringLiteral ? "\"" + name + "\"" : name);
    return this;
  }
}
