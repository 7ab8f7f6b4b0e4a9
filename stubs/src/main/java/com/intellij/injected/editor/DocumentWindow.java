// Stand-in for the IDE platform's language injection (not the real platform).
package com.intellij.injected.editor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;

public interface DocumentWindow extends Document {
  Document getDelegate();
  int injectedToHost(int injectedOffset);
  TextRange injectedToHost(TextRange injectedTextRange);
  int hostToInjected(int hostOffset);
}
