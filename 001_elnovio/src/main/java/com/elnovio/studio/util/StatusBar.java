/*
 * A one-line label showing a persistent status, or a temporary status that covers it while one is
 * set; clearing the temporary text brings the persistent one back. It fills its own background and
 * asks for all the width a layout can give.
 */
package com.elnovio.studio.util;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

public class StatusBar extends JLabel
{
  public StatusBar()
  {
    setBorder( new EmptyBorder( new Insets( 0, 2, 0, 2 ) ) );
    _strStatus = "";
  }

  public void setText( String strText )
  {
    super.setText( strText );
    repaint();
  }

  public void paint( Graphics g )
  {
    Dimension d = getSize();
    g.setColor( DesktopProperties.CONTROL_BACKGROUND.get() );
    // Fills the whole area with the desktop control background before the label draws its text.
    g.fillRect( 0, 0, d.width, d.height );
    super.paint( g );
  }

  public Dimension getPreferredSize()
  {
    FontMetrics fm = getFontMetrics( getFont() );
    // Short.MAX_VALUE asks layouts for as much width as they allow; height is the font's line
    // height plus 6 pixels.
    return new Dimension( Short.MAX_VALUE, fm.getHeight() + 6 );
  }

  public Dimension getMaximumSize()
  {
    return getPreferredSize();
  }

  public Dimension getMinimumSize()
  {
    FontMetrics fm = getFontMetrics( getFont() );
    // Minimum width 0 lets the bar shrink fully.
    return new Dimension( 0, fm.getHeight() + 3 );
  }

  /**
   * Shows the new persistent text at once, even while a temporary status is stored.
   */
  public void setStatus( String strStatus )
  {
    _strStatus = strStatus;
    setText( _strStatus );
  }

  public String getStatus()
  {
    return _strStatus;
  }

  /**
   * A null or empty string counts as no temporary status and shows the persistent status again.
   */
  public void setTemporaryStatus( String strStatus )
  {
    _strStatusTemp = strStatus;
    if( strStatus != null && strStatus.length() > 0 )
    {
      setText( strStatus );
    }
    else
    {
      setText( _strStatus );
    }
  }

  public String getTemporaryStatus()
  {
    return _strStatusTemp;
  }

  private String _strStatus;
  private String _strStatusTemp;
}
