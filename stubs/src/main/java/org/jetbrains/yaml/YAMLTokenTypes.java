// Stand-in for the IDE's YAML plug-in tokens (not the real plug-in).
package org.jetbrains.yaml;

import com.intellij.psi.tree.IElementType;

public interface YAMLTokenTypes {
  IElementType SCALAR_KEY = new IElementType("SCALAR_KEY", YAMLLanguage.INSTANCE);
  IElementType COLON = new IElementType("COLON", YAMLLanguage.INSTANCE);
  IElementType SEQUENCE_MARKER = new IElementType("SEQUENCE_MARKER", YAMLLanguage.INSTANCE);
  IElementType TEXT = new IElementType("TEXT", YAMLLanguage.INSTANCE);
  IElementType SCALAR_STRING = new IElementType("SCALAR_STRING", YAMLLanguage.INSTANCE);
  IElementType SCALAR_DSTRING = new IElementType("SCALAR_DSTRING", YAMLLanguage.INSTANCE);
  IElementType COMMENT = new IElementType("COMMENT", YAMLLanguage.INSTANCE);
}
