// Stand-in for the IDE platform's text document (not the real platform).
package com.intellij.openapi.editor;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;

public interface Document extends UserDataHolder {
  String getText();

  String getText(TextRange range);

  CharSequence getCharsSequence();

  default CharSequence getImmutableCharSequence() {
    return getText();
  }

  int getTextLength();

  void setText(CharSequence text);

  void insertString(int offset, CharSequence s);

  void deleteString(int startOffset, int endOffset);

  void replaceString(int startOffset, int endOffset, CharSequence s);

  int getLineCount();

  int getLineNumber(int offset);

  int getLineStartOffset(int line);

  int getLineEndOffset(int line);

  long getModificationStamp();

  boolean isWritable();

  void setReadOnly(boolean isReadOnly);

  void addDocumentListener(DocumentListener listener);

  void addDocumentListener(DocumentListener listener, Disposable parentDisposable);

  void removeDocumentListener(DocumentListener listener);

  RangeMarker createGuardedBlock(int startOffset, int endOffset);

  RangeMarker createRangeMarker(int startOffset, int endOffset);

  RangeMarker getRangeGuard(int start, int end);
}
