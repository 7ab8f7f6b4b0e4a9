// Stand-in for the IDE's YAML plug-in PSI (not the real plug-in).
package org.jetbrains.yaml.psi.impl;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import org.jetbrains.yaml.psi.YAMLKeyValue;
import org.jetbrains.yaml.psi.YAMLValue;

/** A key, a colon and its value (none where it has none). */
public class YAMLKeyValueImpl extends YAMLPsiElementImpl implements YAMLKeyValue {
  @Override
  public String getName() {
    return getKeyText();
  }

  public String getKeyText() { return StringUtil.unquoteString(kids.get(0).getText()); }

  public YAMLValue getValue() {
    PsiElement[] children = getChildren();
    return children.length > 0 ? (YAMLValue) children[0] : null;
  }

  /** Writes the new key in place of the old. */
  public PsiElement setName(String name) {
    kids.get(0).setLeafText(name);
    return this;
  }
}
