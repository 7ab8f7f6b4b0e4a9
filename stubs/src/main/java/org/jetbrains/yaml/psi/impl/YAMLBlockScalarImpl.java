// Stand-in for the IDE's YAML plug-in PSI (not the real plug-in).
package org.jetbrains.yaml.psi.impl;

import java.util.StringJoiner;
import org.jetbrains.yaml.psi.YAMLScalar;

/** A literal (|) or folded (>) scalar: its indicator and the more-indented lines below it. */
public class YAMLBlockScalarImpl extends YAMLPsiElementImpl implements YAMLScalar {
  /** The lines below the indicator less the indent of the first, kept apart (|) or joined by spaces (>). */
  @Override
  public String getTextValue() {
    String[] lines = getText().split("\n");
    int indent = lines.length > 1 ? lines[1].length() - lines[1].stripLeading().length() : 0;
    StringJoiner value = new StringJoiner(getText().startsWith("|") ? "\n" : " ");
    for (int i = 1; i < lines.length; i++) value.add(lines[i].substring(Math.min(indent, lines[i].length())));
    return value.toString();
  }
}
