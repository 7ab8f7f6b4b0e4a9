/*
 * Container view for an iterated panel that reserves 30 extra pixels along its layout direction.
 * After painting its children, it draws three small gray dots in that band. The padded preferred
 * size is cached in _size until clearCachedSize drops it. A header panel is inserted first, and
 * the overridden add keeps a footer panel last by placing later components just before it. To
 * paint, it measures the children from the superclass preferred size and border insets, translates
 * past them, then draws the dots.
 */
package com.elnovio.studio.shell.pcf.manager.widgets;

import com.elnovio.studio.shell.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.geom.AffineTransform;

public class IteratedPCFWidgetContainerView extends PCFWidgetContainerPanelView
{
  /**
   * Preferred size including the 30-pixel band; null means it must be recomputed on the next call.
   */
  private Dimension _size;
  private RowIteratorHeaderPanel _headerPanel;
  private RowIteratorFooterPanel _footerPanel;

  public IteratedPCFWidgetContainerView( XMLNodePanel controller )
  {
    super( controller );
  }

  @Override
  public Dimension getPreferredSize()
  {
    // Computed once from the superclass size, then grown by 30 in width for a horizontal layout or
    // in height for a vertical one.
    if( _size == null )
    {
      BaseSpacedLayout layout = (BaseSpacedLayout)getLayout();

      _size = super.getPreferredSize();

      if( layout.getDirection() == Direction.HORIZONTAL )
      {
        _size.width += 30;
      }
      else
      {
        _size.height += 30;
      }
    }
    return _size;
  }

  @Override
  protected void clearCachedSize()
  {
    _size = null;
    super.clearCachedSize();
  }

  @Override
  public void invalidate()
  {
    super.invalidate();
  }

  private int getActualHeight()
  {
    BaseSpacedLayout layout = (BaseSpacedLayout)getLayout();

    Dimension size = super.getPreferredSize();
    // Starts from the superclass size, so the 30-pixel band is excluded; 2 * n / 2 subtracts n,
    // the component count. Example: height 200, five components and a 20-pixel footer in a
    // vertical layout give 200 - 5 - 20 = 175.
    int actualHeight = size.height - 2 * ( getComponents().length ) / 2;
    if( _footerPanel != null && layout.getDirection() == Direction.VERTICAL )
    {
      actualHeight -= _footerPanel.getPreferredSize().height;
    }
    return actualHeight;
  }

  private int getActualWidth()
  {
    Insets insets = getActualBorderInsets();

    Dimension size = super.getPreferredSize();
    // Width of the children plus the left and right insets, after the layout's processBorderInsets
    // has handled them.
    return size.width + insets.left + insets.right;
  }

  public int getFooterOffset()
  {
    // Matches the 30 pixels getPreferredSize reserves, so the dots fall inside that band.
    return 30;
  }

  private Insets getActualBorderInsets()
  {
    BaseSpacedLayout layout = (BaseSpacedLayout)getLayout();

    Insets insets = getBorder().getBorderInsets( this );
    layout.processBorderInsets( insets );
    return insets;
  }

  @Override
  protected void paintChildren( Graphics graphics )
  {
    BaseSpacedLayout layout = (BaseSpacedLayout)getLayout();

    int actualWidth = getActualWidth();
    int actualHeight = getActualHeight();

    AffineTransform firstTransform;
    if( layout.getDirection() == Direction.HORIZONTAL )
    {
      firstTransform = AffineTransform.getTranslateInstance( actualWidth - 2, 0 );
    }
    else
    {
      firstTransform = AffineTransform.getTranslateInstance( 0, actualHeight - 2 );
    }

    Graphics2D g2 = (Graphics2D)graphics;
    AffineTransform oldTransform = g2.getTransform();
    // Children are painted with the original transform; only the dots use the shifted one, which
    // is reset afterwards.
    super.paintChildren( g2 );
    g2.transform( firstTransform );

    if( layout.getDirection() == Direction.HORIZONTAL )
    {
      paintEllipsis( g2, getFooterOffset(), actualHeight );
    }
    else
    {
      paintEllipsis( g2, actualWidth, getFooterOffset() );
    }

    g2.setTransform( oldTransform );
  }

  private void paintEllipsis( Graphics2D g2, int width, int height )
  {
    // paint ellipsis
    Paint oldPaint = g2.getPaint();
    g2.setPaint( Color.GRAY );
    BaseSpacedLayout layout = (BaseSpacedLayout)getLayout();
    Insets insets = getActualBorderInsets();

    if( layout.getDirection() == Direction.HORIZONTAL )
    {
      // Dots are 2 by 2 and centred between the insets. Example: width 30 gives x = 6, 14 and 21
      // for i = 1 to 3.
      int middle = insets.top + ( (height - insets.top - insets.bottom) / 2 ) - 1;
      for( int i = 1; i < 4; i++ )
      {
        g2.fillOval( i * width / 4 - 1, middle, 2, 2 );
      }
    }
    else
    {
      int middle = insets.left + ( (width - insets.left - insets.right) / 2 ) - 1;
      for( int i = 1; i < 4; i++ )
      {
        g2.fillOval( middle, i * height / 4 - 1, 2, 2 );
      }
    }
    g2.setPaint( oldPaint );
  }

  //---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------////////
  // HEADER / FOOTER CODE
  //---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------/

  public void setHeaderPanel( RowIteratorHeaderPanel headerPanel )
  {
    if( _headerPanel != null )
    {
      remove( _headerPanel );
    }
    _headerPanel = headerPanel;
    // Index 0 puts the header before every existing component and bypasses the overridden
    // one-argument add.
    add( headerPanel, 0 );
  }

  public void setFooterPanel( RowIteratorFooterPanel footerPanel )
  {
    if( _footerPanel != null )
    {
      remove( _footerPanel );
    }
    _footerPanel = footerPanel;
    // Goes through the overridden add; the old footer is already removed, so the new one is
    // appended last.
    add( footerPanel );
  }

  public RowIteratorHeaderPanel getHeaderPanel()
  {
    return _headerPanel;
  }

  public RowIteratorFooterPanel getFooterPanel()
  {
    return _footerPanel;
  }

  //-------------------------------------------------------------------------------------------------------------------------------------/////////////////////////////////////////
  // Override Swing Methods
  //-------------------------------------------------------------------------------------------------------------------------------------/

  @Override
  public Component add( Component component )
  {
    // Example: with [header, a, footer], the last index 2 holds the footer, so the new component
    // goes to index 2 and the footer moves to 3; otherwise the component is appended.
    int index = getComponents().length - 1;
    if( index >= 0 && getComponents()[index] == _footerPanel )
    {
      index--;
    }
    return super.add( component, index + 1 );
  }
}
