package com.elnovio.studio.shell;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;

/**
 * The main frame's glass pane. While visible (a long operation runs) it dims the frame, shows a
 * wait cursor and takes the mouse input from the components beneath.
 */
public class StudioGlassPane extends JComponent
{
  private static final StudioGlassPane INSTANCE = new StudioGlassPane();

  public static StudioGlassPane getInstance()
  {
    return INSTANCE;
  }

  private StudioGlassPane()
  {
    setOpaque( false );
    addMouseListener( new MouseAdapter() {} );
    setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
  }

  protected void paintComponent( Graphics g )
  {
    g.setColor( new Color( 0, 0, 0, 40 ) );
    g.fillRect( 0, 0, getWidth(), getHeight() );
  }
}
