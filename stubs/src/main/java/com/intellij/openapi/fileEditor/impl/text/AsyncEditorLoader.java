// Stand-in for the IDE platform's editor loading (not the real platform).
package com.intellij.openapi.fileEditor.impl.text;

import com.intellij.openapi.editor.Editor;

public class AsyncEditorLoader {
  public static void performWhenLoaded(Editor editor, Runnable runnable) {
    runnable.run();
  }
}
