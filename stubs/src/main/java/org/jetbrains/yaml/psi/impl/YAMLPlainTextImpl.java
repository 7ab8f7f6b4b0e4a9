// Stand-in for the IDE's YAML plug-in PSI (not the real plug-in).
package org.jetbrains.yaml.psi.impl;

import org.jetbrains.yaml.psi.YAMLScalar;

public abstract class YAMLPlainTextImpl extends YAMLPsiElementImpl implements YAMLScalar {
  @Override
  public String getTextValue() {
    return getText();
  }
}
