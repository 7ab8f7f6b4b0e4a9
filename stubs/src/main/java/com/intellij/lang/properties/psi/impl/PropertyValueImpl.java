// Stand-in for the IDE platform's properties PSI (not the real platform).
package com.intellij.lang.properties.psi.impl;

import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.impl.PsiElementBase;

public class PropertyValueImpl extends PsiElementBase implements PsiLanguageInjectionHost {
  public PropertyValueImpl(String text) { super(text); }
  public boolean isValidHost() { return true; }
  public PsiLanguageInjectionHost updateText(String text) { setLeafText(text); return this; }
  public String toString() { return "PropertyValue"; }
}
