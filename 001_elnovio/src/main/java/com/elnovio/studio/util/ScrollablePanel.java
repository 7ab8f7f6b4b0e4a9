/*
 * A JPanel meant as the view of a JScrollPane, scrolling by a settable unit per step and by four
 * fifths of the visible extent per block. Vertical scrolling is always possible; horizontal
 * scrolling happens only when the two-argument constructor asks for it, otherwise the panel is
 * stretched to the viewport width.
 */
package com.elnovio.studio.util;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

public class ScrollablePanel extends JPanel implements Scrollable
{
  private int _unit = 1;
  /**
   * Every constructor overwrites this initial value; only the two-argument one can leave it true.
   */
  private boolean _bScrollHorizontally = true;

  public ScrollablePanel()
  {
    _bScrollHorizontally = false;
  }

  public ScrollablePanel( boolean doubleBuffered, boolean bScrollHorizontally )
  {
    super( doubleBuffered );
    _bScrollHorizontally = bScrollHorizontally;
  }

  public ScrollablePanel( LayoutManager layout )
  {
    super( layout );
    _bScrollHorizontally = false;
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
        // Example: a visible width of 500 gives a block step of 400; integer division rounds down.
        return (visibleRect.width * 4) / 5;
      case SwingConstants.VERTICAL:
        return (visibleRect.height * 4) / 5;
      default:
        // Reached only for an orientation other than the two Swing constants.
        return _unit * 100;
    }
  }

  public void setUnit( int unit )
  {
    _unit = unit;
  }

  /**
   * Converts point size to pixels: a 12-point font on a 96 dpi screen gives round(12 * 96 / 72) =
   * 16 pixels per unit; a null font falls back to the panel's own font.
   */
  public void setUnitFromFont( Font font )
  {
    font = font == null ? getFont() : font;

    int iScreenSize = Toolkit.getDefaultToolkit().getScreenResolution();
    _unit = (int)Math.round( font.getSize() * iScreenSize / 72.0 );
  }

  /**
   * True when horizontal scrolling is off, so the viewport sets the panel's width to its own.
   */
  public boolean getScrollableTracksViewportWidth()
  {
    return !_bScrollHorizontally;
  }

  public boolean getScrollableTracksViewportHeight()
  {
    return false;
  }
}
