/*
 * Gives a JRootPane the same scrolling rules as ScrollablePanel, so a whole root pane, with its
 * layered and content panes, can sit inside a JScrollPane. Horizontal scrolling is off unless the
 * boolean constructor turns it on.
 */
package com.elnovio.studio.util;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JRootPane;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

public class ScrollableRootPane extends JRootPane implements Scrollable
{
  private int _unit = 1;
  private boolean _bScrollHorizontally = true;

  public ScrollableRootPane()
  {
    _bScrollHorizontally = false;
  }

  /**
   * Passing false makes the pane follow the viewport width.
   */
  public ScrollableRootPane( boolean bScrollHorizontally )
  {
    _bScrollHorizontally = bScrollHorizontally;
  }

  public Dimension getPreferredScrollableViewportSize()
  {
    return getPreferredSize();
  }

  public int getScrollableUnitIncrement( Rectangle visibleRect, int orientation, int direction )
  {
    return _unit;
  }

  public int getScrollableBlockIncrement( Rectangle visibleRect, int orientation, int direction )
  {
    switch( orientation )
    {
      case SwingConstants.HORIZONTAL:
        return (visibleRect.width * 4) / 5;
      case SwingConstants.VERTICAL:
        return (visibleRect.height * 4) / 5;
      default:
        // For an unknown orientation the block step is 100 units, e.g. 1600 pixels with a 16-pixel
        // unit.
        return _unit * 100;
    }
  }

  public void setUnit( int unit )
  {
    _unit = unit;
  }

  public void setUnitFromFont( Font font )
  {
    font = font == null ? getFont() : font;

    int iScreenSize = Toolkit.getDefaultToolkit().getScreenResolution();
    // A 10-point font at 144 dpi gives round(10 * 144 / 72) = 20 pixels; a null font uses the
    // pane's own font.
    _unit = (int)Math.round( font.getSize() * iScreenSize / 72.0 );
  }

  public boolean getScrollableTracksViewportWidth()
  {
    return !_bScrollHorizontally;
  }

  public boolean getScrollableTracksViewportHeight()
  {
    // Height never follows the viewport.
    return false;
  }
}
