/*
 * Paints a bevel one pixel deep using only the outer highlight and shadow colors: the top and left
 * edges get one, the bottom and right edges the other, swapped between raised and lowered.
 */
package com.elnovio.studio.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.BevelBorder;

/**
 * A one pixel deep bevel border (the standard bevel is two pixels deep).
 */
public class ShallowBevelBorder extends BevelBorder
{
  public ShallowBevelBorder( int iBevelType )
  {
    super( iBevelType );
  }

  public Insets getBorderInsets( Component c, Insets insets )
  {
    // Insets of 1 on every side match the single line that paintBevel draws.
    insets.set( 1, 1, 1, 1 );
    return insets;
  }

  protected void paintRaisedBevel( Component c, Graphics g, int x, int y, int width, int height )
  {
    paintBevel( g, x, y, width, height, getHighlightOuterColor( c ), getShadowOuterColor( c ) );
  }

  protected void paintLoweredBevel( Component c, Graphics g, int x, int y, int width, int height )
  {
    paintBevel( g, x, y, width, height, getShadowOuterColor( c ), getHighlightOuterColor( c ) );
  }

  private void paintBevel( Graphics g, int x, int y, int width, int height, Color topLeft, Color bottomRight )
  {
    Color old = g.getColor();
    g.setColor( topLeft );
    g.drawLine( x, y, x + width - 1, y );
    g.drawLine( x, y, x, y + height - 1 );
    g.setColor( bottomRight );
    // The bottom and right lines are drawn last, so the bottom-left and top-right corner pixels
    // take the bottomRight color.
    g.drawLine( x, y + height - 1, x + width - 1, y + height - 1 );
    g.drawLine( x + width - 1, y, x + width - 1, y + height - 1 );
    g.setColor( old );
  }
}
