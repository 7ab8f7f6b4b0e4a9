// Stand-in for the IDE's YAML plug-in PSI (not the real plug-in).
package org.jetbrains.yaml.psi.impl;

import org.jetbrains.yaml.psi.YAMLKeyValue;

public abstract class YAMLKeyValueImpl extends YAMLPsiElementImpl implements YAMLKeyValue {
  @Override
  public String getName() {
    return getKeyText();
  }
}
