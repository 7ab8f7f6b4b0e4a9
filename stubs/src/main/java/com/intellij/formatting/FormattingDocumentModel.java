// Stand-in for the IDE platform's formatter (not the real platform).
package com.intellij.formatting;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;

public interface FormattingDocumentModel {
  int getLineNumber(int offset);
  int getLineStartOffset(int line);
  CharSequence getText(TextRange textRange);
  int getTextLength();
  Document getDocument();
}
