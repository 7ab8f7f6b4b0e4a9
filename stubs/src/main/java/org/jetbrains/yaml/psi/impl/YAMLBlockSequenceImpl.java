// Stand-in for the IDE's YAML plug-in PSI (not the real plug-in).
package org.jetbrains.yaml.psi.impl;

import org.jetbrains.yaml.psi.YAMLValue;

/** Items, each after a dash at the same indent. */
public class YAMLBlockSequenceImpl extends YAMLPsiElementImpl implements YAMLValue {
}
