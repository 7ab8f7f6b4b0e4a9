// Stand-in for the IDE platform's JSON PSI (not the real platform).
package com.intellij.json.psi.impl;

import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiLanguageInjectionHost;

/** A quoted string: one token, the text between its quotes its value. */
public class JsonStringLiteralImpl extends JsonElementImpl implements JsonStringLiteral {
  public String getValue() { return StringUtil.unquoteString(getText()); }
  public boolean isValidHost() { return true; }
  public PsiLanguageInjectionHost updateText(String text) {
    kids.get(0).setLeafText(text);
    return this;
  }
}
