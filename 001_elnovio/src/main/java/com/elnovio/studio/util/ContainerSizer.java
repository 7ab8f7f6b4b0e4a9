/*
 * Paints a triangular grip and, when dragged, resizes its enclosing window by how far the pointer
 * has moved since the press. The press stores the pointer position and the window size. Each drag
 * adds the total movement to that start size rather than to the current size, so the result
 * depends only on where the pointer is now.
 */
package com.elnovio.studio.util;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A resize grip: dragging it resizes the window that holds it.
 */
public class ContainerSizer extends JComponent
{
  private static final int SIZE = 12;

  public ContainerSizer()
  {
    setCursor( Cursor.getPredefinedCursor( Cursor.SE_RESIZE_CURSOR ) );
    MouseAdapter drag = new MouseAdapter()
    {
      private Point _start;
      private Dimension _startSize;

      public void mousePressed( MouseEvent e )
      {
        Window w = SwingUtilities.getWindowAncestor( ContainerSizer.this );
        _start = e.getLocationOnScreen();
        _startSize = w == null ? null : w.getSize();
      }

      public void mouseDragged( MouseEvent e )
      {
        Window w = SwingUtilities.getWindowAncestor( ContainerSizer.this );
        if( w != null && _startSize != null )
        {
          // Never below 48 pixels each way (SIZE * 4): dragging 300 pixels left from a 200-wide
          // window gives 48, not -100.
          w.setSize( Math.max( SIZE * 4, _startSize.width + e.getXOnScreen() - _start.x ),
                     Math.max( SIZE * 4, _startSize.height + e.getYOnScreen() - _start.y ) );
          w.validate();
        }
      }
    };
    addMouseListener( drag );
    addMouseMotionListener( drag );
  }

  public Dimension getPreferredSize()
  {
    return new Dimension( SIZE, SIZE );
  }

  protected void paintComponent( Graphics g )
  {
    Color shadow = UIManager.getColor( "controlShadow" );
    g.setColor( shadow == null ? Color.GRAY : shadow );
    for( int i = 0; i < 3; i++ )
    {
      for( int j = 2 - i; j < 3; j++ )
      {
        // Row i holds i + 1 dots spaced 4 pixels apart, so the six 2x2 dots form a triangle in the
        // bottom-right corner.
        g.fillRect( getWidth() - 4 * (3 - j), getHeight() - 4 * (i + 1), 2, 2 );
      }
    }
  }
}
