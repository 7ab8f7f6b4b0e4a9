/*
 * Lays the label out as if it were horizontal, in a rectangle with width and height swapped, then
 * paints icon and text through a rotated copy of the graphics.
 */
package com.elnovio.studio.util;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Paints a label turned on its side, reading top to bottom when clockwise and bottom to top
 * otherwise.
 */
public class VerticalLabelUI extends BasicLabelUI
{
  private final boolean _bClockwise;

  public VerticalLabelUI( boolean bClockwise )
  {
    _bClockwise = bClockwise;
  }

  public Dimension getPreferredSize( JComponent c )
  {
    Dimension d = super.getPreferredSize( c );
    // Swapping the basic UI's answer makes a label whose text needs 80 by 16 ask for 16 by 80.
    return new Dimension( d.height, d.width );
  }

  public void paint( Graphics g, JComponent c )
  {
    JLabel label = (JLabel)c;
    String text = label.getText();
    Icon icon = label.isEnabled() ? label.getIcon() : label.getDisabledIcon();
    if( icon == null && text == null )
    {
      return;
    }
    FontMetrics fm = g.getFontMetrics();
    Insets insets = c.getInsets();
    // Width and height are swapped here, so layoutCL fits the text along the component's long
    // side.
    Rectangle viewR = new Rectangle( insets.left, insets.top,
                                     c.getHeight() - insets.top - insets.bottom, c.getWidth() - insets.left - insets.right );
    Rectangle iconR = new Rectangle();
    Rectangle textR = new Rectangle();
    String clipped = layoutCL( label, fm, text, icon, viewR, iconR, textR );
    // Painting goes to a copy, so the rotation never reaches the caller's graphics.
    Graphics2D g2 = (Graphics2D)g.create();
    AffineTransform tr = g2.getTransform();
    // Clockwise maps a point (x, y) to (width - y, x): text runs downward and y = 0 lands on the
    // right edge. The other branch maps it to (y, height - x), so text runs upward from the
    // bottom.
    if( _bClockwise )
    {
      g2.rotate( Math.PI / 2 );
      g2.translate( 0, -c.getWidth() );
    }
    else
    {
      g2.rotate( -Math.PI / 2 );
      g2.translate( -c.getHeight(), 0 );
    }
    if( icon != null )
    {
      icon.paintIcon( c, g2, iconR.x, iconR.y );
    }
    if( clipped != null )
    {
      // Text is drawn at its baseline, so the ascent is added to the layout's top edge.
      int textY = textR.y + fm.getAscent();
      if( label.isEnabled() )
      {
        paintEnabledText( label, g2, clipped, textR.x, textY );
      }
      else
      {
        paintDisabledText( label, g2, clipped, textR.x, textY );
      }
    }
    g2.setTransform( tr );
    g2.dispose();
  }
}
