// Stand-in for the IDE's YAML plug-in PSI (not the real plug-in).
package org.jetbrains.yaml.psi.impl;

import com.intellij.openapi.util.text.StringUtil;
import org.jetbrains.yaml.psi.YAMLQuotedText;

/** A scalar in single or double quotes on one line. */
public class YAMLQuotedTextImpl extends YAMLPsiElementImpl implements YAMLQuotedText {
  public String getTextValue() { return StringUtil.unquoteString(getText()); }
}
