// Stand-in for the IDE platform's element types (not the real platform).
package com.intellij.psi.tree;

import com.intellij.lang.Language;

public class IElementType {
  private final String debugName;
  private final Language language;
  public IElementType(String debugName, Language language) { this.debugName = debugName; this.language = language; }
  public Language getLanguage() { return language; }
  public String toString() { return debugName; }
}
