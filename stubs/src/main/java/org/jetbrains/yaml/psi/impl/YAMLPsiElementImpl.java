// Stand-in for the IDE's YAML plug-in PSI (not the real plug-in).
package org.jetbrains.yaml.psi.impl;

import org.jetbrains.yaml.psi.YAMLPsiElement;

public abstract class YAMLPsiElementImpl implements YAMLPsiElement {
}
