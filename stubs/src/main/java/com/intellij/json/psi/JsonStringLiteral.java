// Stand-in for the IDE platform's JSON PSI (not the real platform).
package com.intellij.json.psi;

import com.intellij.psi.PsiLanguageInjectionHost;

public interface JsonStringLiteral extends JsonLiteral, PsiLanguageInjectionHost {
  String getValue();
}
