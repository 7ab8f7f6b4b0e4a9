/*
 * Defines a per-line gutter contributor: it reports the width it needs, paints and highlights a
 * line, supplies a cursor, and handles clicks.
 */
package com.elnovio.studio.editor;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

public interface ILineInfoManager {
  int getRequiredWidth();

  void render(Graphics g, int left, int center, int right, int line);

  void handleLineClick(MouseEvent e, int left, int center, int line);

  Cursor getCursor(int line);

  void renderHighlight(GosuEditorPane edtPane, Graphics g, int lineNum);
}
