// Stand-in for the IDE platform's text area of an editor (not the real platform).
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.FoldRegion;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class EditorComponentImpl extends JTextArea {
  private final EditorImpl myEditor;

  public EditorComponentImpl(EditorImpl editor) {
    super(editor.getDocument().getText());
    myEditor = editor;
  }

  public EditorImpl getEditor() {
    return myEditor;
  }

  /** Shows each collapsed fold region of the editor that lies on one line as its placeholder text, boxed, over the region's text. */
  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    for (FoldRegion region : myEditor.getFoldingModel().getAllFoldRegions()) {
      if (region.isExpanded() || region.getEndOffset() > getDocument().getLength()) continue;
      try {
        Rectangle start = modelToView(region.getStartOffset());
        Rectangle end = modelToView(region.getEndOffset());
        if (start == null || end == null || start.y != end.y) continue;
        Graphics box = g.create(start.x, start.y, end.x - start.x, start.height);
        box.setColor(getBackground());
        box.fillRect(0, 0, end.x - start.x, start.height);
        box.setColor(Color.GRAY);
        box.drawRect(0, 0, end.x - start.x - 1, start.height - 1);
        box.setColor(getForeground());
        box.drawString(region.getPlaceholderText(), 1, box.getFontMetrics(getFont()).getAscent());
        box.dispose();
      }
      catch (BadLocationException ignored) {
      }
    }
  }
}
