// Stand-in for the IDE's YAML plug-in PSI (not the real plug-in).
package org.jetbrains.yaml.psi;

import com.intellij.psi.PsiNamedElement;

public interface YAMLKeyValue extends YAMLPsiElement, PsiNamedElement {
  String getKeyText();

  YAMLValue getValue();

}
