// Stand-in for the IDE platform's text editor (not the real platform).
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.Editor;

public interface EditorEx extends Editor {
  void setViewer(boolean isViewer);

  void setVerticalScrollbarVisible(boolean b);

  void setOneLineMode(boolean isOneLineMode);

  void setRendererMode(boolean isRendererMode);
}
