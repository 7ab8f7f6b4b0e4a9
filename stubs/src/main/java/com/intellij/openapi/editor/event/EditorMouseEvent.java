// Stand-in for the IDE platform's editor mouse event (not the real platform).
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Editor;

import java.awt.event.MouseEvent;
import java.util.EventObject;

public class EditorMouseEvent extends EventObject {
  private final MouseEvent myMouseEvent;
  private final EditorMouseEventArea myArea;

  public EditorMouseEvent(Editor editor, MouseEvent mouseEvent, EditorMouseEventArea area) {
    super(editor);
    myMouseEvent = mouseEvent;
    myArea = area;
  }

  public Editor getEditor() {
    return (Editor) getSource();
  }

  public EditorMouseEventArea getArea() {
    return myArea;
  }

  public void consume() {
    myMouseEvent.consume();
  }

  public boolean isConsumed() {
    return myMouseEvent.isConsumed();
  }
}
