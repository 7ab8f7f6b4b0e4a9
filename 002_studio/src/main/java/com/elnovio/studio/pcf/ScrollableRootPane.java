/*
 * A root pane that can be the view of a scroll pane: it reports its preferred size as the viewport
 * size, steps by a settable unit and pages by four fifths of the visible extent. It fills the
 * viewport width only when horizontal scrolling is turned off, and never fills the height, so
 * vertical scrolling is always possible.
 */
package com.elnovio.studio.pcf;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JRootPane;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

public class ScrollableRootPane extends JRootPane implements Scrollable
{
  private int _unit = 1;
  private boolean _bScrollHorizontally = true;

  public ScrollableRootPane( boolean bScrollHorizontally )
  {
    super();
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
    // Scroll by four fifths of the visible extent
    switch( orientation )
    {
      case SwingConstants.HORIZONTAL:
      {
        return visibleRect.width * 4 / 5;
      }
      case SwingConstants.VERTICAL:
      {
        return visibleRect.height * 4 / 5;
      }
      default:
      {
        // For an orientation that is neither horizontal nor vertical, a block is a hundred units,
        // e.g. 100 pixels with the default unit of 1.
        return _unit * 100;
      }
    }
  }

  public void setUnit( int unit )
  {
    _unit = unit;
  }

  public boolean getScrollableTracksViewportWidth()
  {
    return !_bScrollHorizontally;
  }

  public boolean getScrollableTracksViewportHeight()
  {
    return false;
  }

}
