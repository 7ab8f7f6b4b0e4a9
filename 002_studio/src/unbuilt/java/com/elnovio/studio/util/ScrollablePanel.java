/*
 * A transparent panel that tells a scroll pane how far to move: a set unit per arrow step and four
 * fifths of the visible area per page, while following the viewport width.
 */
package com.elnovio.studio.util;

import com.intellij.ui.components.panels.NonOpaquePanel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.Scrollable;
import javax.swing.SwingConstants;

public class ScrollablePanel extends NonOpaquePanel implements Scrollable {

  private int _unit = 1;
  private boolean _bScrollHorizontally = true;

  public ScrollablePanel() {
    // The field starts true but every instance clears it here, so the panel always tracks the
    // viewport width.
    _bScrollHorizontally = false;
  }

  public Dimension getPreferredScrollableViewportSize() {
    return getPreferredSize();
  }

  @Override
  public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
    return _unit;
  }

  @Override
  public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
    switch (orientation) {
      case SwingConstants.HORIZONTAL:
        // For a 500-pixel-wide view a page step is 400 pixels.
        return visibleRect.width * 4 / 5;
      case SwingConstants.VERTICAL:
        return visibleRect.height * 4 / 5;
      default:
        return _unit * 100;
    }
  }

  public void setUnit(int unit) {
    _unit = unit;
  }

  public void setUnitFromFont(Font font) {
    font = font == null ? getFont() : font;
    int iScreenSize = Toolkit.getDefaultToolkit().getScreenResolution();
    // Converts font points to pixels: a 12-point font at 96 dpi gives 12*96/72 = 16.
    _unit = (int) Math.round(font.getSize() * iScreenSize / 72.0);
  }

  public boolean getScrollableTracksViewportWidth() {
    return !_bScrollHorizontally;
  }

  public boolean getScrollableTracksViewportHeight() {
    return false;
  }
}
