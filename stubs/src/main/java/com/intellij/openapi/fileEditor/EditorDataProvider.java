// Stand-in for the IDE platform's editor data provider (not the real platform).
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.Editor;

public interface EditorDataProvider {
  Object getData(String dataId, Editor e, Caret caret);
}
