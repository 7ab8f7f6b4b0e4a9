// Stand-in for the IDE platform's editor mouse motion listener (not the real platform).
package com.intellij.openapi.editor.event;

import java.util.EventListener;

public interface EditorMouseMotionListener extends EventListener {
  default void mouseMoved(EditorMouseEvent e) {
  }

  default void mouseDragged(EditorMouseEvent e) {
  }
}
