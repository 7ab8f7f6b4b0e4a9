// Stand-in for the IDE's YAML plug-in PSI (not the real plug-in).
package org.jetbrains.yaml.psi.impl;

import org.jetbrains.yaml.psi.YAMLValue;

/** Key-values, one a line at the same indent. */
public class YAMLBlockMappingImpl extends YAMLPsiElementImpl implements YAMLValue {
}
