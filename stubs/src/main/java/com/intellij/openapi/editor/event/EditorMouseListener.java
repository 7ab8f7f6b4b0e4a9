// Stand-in for the IDE platform's editor mouse listener (not the real platform).
package com.intellij.openapi.editor.event;

import java.util.EventListener;

public interface EditorMouseListener extends EventListener {
  default void mousePressed(EditorMouseEvent e) {
  }

  default void mouseClicked(EditorMouseEvent e) {
  }

  default void mouseReleased(EditorMouseEvent e) {
  }

  default void mouseEntered(EditorMouseEvent e) {
  }

  default void mouseExited(EditorMouseEvent e) {
  }
}
