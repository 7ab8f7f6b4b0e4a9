/*
 * Forwards raw AWT mouse events from a component that shows several documents to a
 * MetadataCtrlMouseHandler's editor listeners. Each event is first filtered by checkMouseArea,
 * then the subclass maps its point to a Document through getDocument. getEditor finds or creates
 * an Editor for that document, the event is wrapped as an EditorMouseEvent in the editing area and
 * forwarded, and the subclass repaints. Editors are cached per document in myEditorMap, so every
 * event over the same document reaches the same Editor.
 */
package com.elnovio.studio.metadata.ui;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.event.EditorMouseEvent;
import com.intellij.openapi.editor.event.EditorMouseEventArea;
import com.intellij.openapi.editor.event.EditorMouseListener;
import com.intellij.openapi.editor.event.EditorMouseMotionListener;
import com.intellij.openapi.project.Project;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.HashMap;
import java.util.Map;

public abstract class MultidocumentCtrlMouseHandler implements MouseMotionListener, MouseListener {
  private final Project myProject;
  private final MetadataCtrlMouseHandler myCtrlMouseHandler;
  private final int myLeftSide;
  private final int myTopSide;
  /**
   * Filled lazily by getEditor and never cleared here; a document gets its Editor on its first
   * mapped event.
   */
  private final Map<Document, Editor> myEditorMap;

  public MultidocumentCtrlMouseHandler(Project project, MetadataCtrlMouseHandler ctrlMouseHandler,
                                       int leftSide, int topSide) {
    myProject = project;
    myCtrlMouseHandler = ctrlMouseHandler;
    myLeftSide = leftSide;
    myTopSide = topSide;
    myEditorMap = new HashMap<Document, Editor>();
  }

  // Ignores control-mouse events left of myLeftSide and below myTopSide
  private boolean checkMouseArea(MouseEvent e) {
    // With myLeftSide 100 and myTopSide 20, a ctrl event at (50, 40) returns false and is dropped.
    // The same event without ctrl, at x 100 or more, or at y 20 or less passes, since both tests
    // are strict and AWT y grows downward.
    if (e.isControlDown() && e.getX() < myLeftSide && e.getY() > myTopSide) {
      return false;
    }
    return true;
  }

  /**
   * All seven listener methods follow the same filter, look-up, forward and repaint sequence; drag
   * and move go to the motion listener, the other five to the mouse listener.
   */
  public void mouseDragged(MouseEvent e) {
    if (!checkMouseArea(e)) {
      return;
    }
    // Null when the point maps to no document; the event is then dropped and nothing repaints.
    Editor editor = getEditor(e.getPoint());
    if (editor != null) {
      EditorMouseMotionListener listener = myCtrlMouseHandler.getEditorMouseMotionListener();
      // The original AWT event is wrapped unchanged, so the editor listener sees the component's
      // own coordinates, always tagged as the editing area.
      listener.mouseDragged(new EditorMouseEvent(editor, e, EditorMouseEventArea.EDITING_AREA));
      repaint();
    }
  }

  public void mouseMoved(MouseEvent e) {
    if (!checkMouseArea(e)) {
      return;
    }
    Editor editor = getEditor(e.getPoint());
    if (editor != null) {
      EditorMouseMotionListener listener = myCtrlMouseHandler.getEditorMouseMotionListener();
      listener.mouseMoved(new EditorMouseEvent(editor, e, EditorMouseEventArea.EDITING_AREA));
      repaint();
    }
  }

  public void mouseClicked(MouseEvent e) {
    if (!checkMouseArea(e)) {
      return;
    }
    Editor editor = getEditor(e.getPoint());
    if (editor != null) {
      EditorMouseListener listener = myCtrlMouseHandler.getEditorMouseListener();
      listener.mouseClicked(new EditorMouseEvent(editor, e, EditorMouseEventArea.EDITING_AREA));
      repaint();
    }
  }

  public void mousePressed(MouseEvent e) {
    if (!checkMouseArea(e)) {
      return;
    }
    Editor editor = getEditor(e.getPoint());
    if (editor != null) {
      EditorMouseListener listener = myCtrlMouseHandler.getEditorMouseListener();
      listener.mousePressed(new EditorMouseEvent(editor, e, EditorMouseEventArea.EDITING_AREA));
      repaint();
    }
  }

  public void mouseReleased(MouseEvent e) {
    if (!checkMouseArea(e)) {
      return;
    }
    Editor editor = getEditor(e.getPoint());
    if (editor != null) {
      EditorMouseListener listener = myCtrlMouseHandler.getEditorMouseListener();
      listener.mouseReleased(new EditorMouseEvent(editor, e, EditorMouseEventArea.EDITING_AREA));
      repaint();
    }
  }

  /**
   * Enter and exit also need a document under the point, so crossing the component at a spot with
   * no document forwards nothing.
   */
  public void mouseEntered(MouseEvent e) {
    if (!checkMouseArea(e)) {
      return;
    }
    Editor editor = getEditor(e.getPoint());
    if (editor != null) {
      EditorMouseListener listener = myCtrlMouseHandler.getEditorMouseListener();
      listener.mouseEntered(new EditorMouseEvent(editor, e, EditorMouseEventArea.EDITING_AREA));
      repaint();
    }
  }

  public void mouseExited(MouseEvent e) {
    if (!checkMouseArea(e)) {
      return;
    }
    Editor editor = getEditor(e.getPoint());
    if (editor != null) {
      EditorMouseListener listener = myCtrlMouseHandler.getEditorMouseListener();
      listener.mouseExited(new EditorMouseEvent(editor, e, EditorMouseEventArea.EDITING_AREA));
      repaint();
    }
  }

  /**
   * Returns the document under the given point of an incoming event, or null when there is none;
   * null makes every handler drop the event.
   */
  protected abstract Document getDocument(Point transparentEditorAreaPoint);

  public Editor getEditor(Point transparentEditorAreaPoint) {
    return getEditor(getDocument(transparentEditorAreaPoint));
  }

  /**
   * A null document returns null without touching the cache; otherwise the first call creates an
   * Editor through EditorFactory for myProject, and later calls return that same instance.
   */
  public Editor getEditor(Document document) {
    if (document == null) return null;
    Editor editor = myEditorMap.get(document);
    if (editor == null) {
      editor = EditorFactory.getInstance().createEditor(document, myProject);
      myEditorMap.put(document, editor);
    }
    return editor;
  }

  public Project getProject() {
    return myProject;
  }

  /**
   * Called only after an event has been forwarded; filtered or unmapped events never trigger it.
   */
  protected abstract void repaint();
}
