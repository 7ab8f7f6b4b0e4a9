// Stand-in for the IDE's YAML plug-in PSI (not the real plug-in).
package org.jetbrains.yaml.psi.impl;

import com.intellij.psi.PsiLanguageInjectionHost;
import org.jetbrains.yaml.psi.YAMLScalar;

/** An unquoted scalar on one line. */
public class YAMLPlainTextImpl extends YAMLPsiElementImpl implements YAMLScalar, PsiLanguageInjectionHost {
  @Override
  public String getTextValue() {
    return getText();
  }

  public boolean isValidHost() { return true; }

  public PsiLanguageInjectionHost updateText(String text) {
    kids.get(0).setLeafText(text);
    return this;
  }
}
