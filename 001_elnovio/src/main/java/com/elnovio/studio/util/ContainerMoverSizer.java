/*
 * Lets the user drag the enclosing window by pressing anywhere on this bordered panel and moving
 * the mouse; one listener serves both press and drag, so the offset stored at press is what each
 * drag reads back.
 */
package com.elnovio.studio.util;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * A bordered panel by which the window holding it can be dragged around.
 */
public class ContainerMoverSizer extends JPanel
{
  public ContainerMoverSizer( Border border )
  {
    setBorder( border );
    MouseAdapter drag = new MouseAdapter()
    {
      private Point _offset;

      public void mousePressed( MouseEvent e )
      {
        Window w = SwingUtilities.getWindowAncestor( ContainerMoverSizer.this );
        // Pointer position relative to the window's top-left corner: a press at screen (500,300)
        // with the window at (400,250) stores (100,50).
        _offset = w == null ? null : new Point( e.getXOnScreen() - w.getX(), e.getYOnScreen() - w.getY() );
      }

      public void mouseDragged( MouseEvent e )
      {
        Window w = SwingUtilities.getWindowAncestor( ContainerMoverSizer.this );
        if( w != null && _offset != null )
        {
          // Keeps that offset constant, so the pointer moving to (520,310) puts the window at
          // (420,260).
          w.setLocation( e.getXOnScreen() - _offset.x, e.getYOnScreen() - _offset.y );
        }
      }
    };
    addMouseListener( drag );
    addMouseMotionListener( drag );
  }
}
