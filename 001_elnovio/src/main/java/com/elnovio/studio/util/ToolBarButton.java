/*
 * A tool bar button made flat by makeFlat, which ToggleToolBarButton and XPToolBarButton also
 * apply to themselves.
 */
package com.elnovio.studio.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A plain tool bar button that paints its border only while the mouse is over it.
 */
public class ToolBarButton extends JButton
{
  public ToolBarButton( String strText )
  {
    super( strText );
    makeFlat( this );
  }

  public ToolBarButton( Icon icon )
  {
    super( icon );
    makeFlat( this );
  }

  /**
   * Turns off focus, border and content fill, then shows the border on hover only while the button
   * is enabled. On exit the border stays for a selected toggle, so this listener and the toggle's
   * item listener agree.
   */
  static void makeFlat( final AbstractButton button )
  {
    button.setFocusable( false );
    button.setRolloverEnabled( true );
    button.setBorderPainted( false );
    button.setContentAreaFilled( false );
    button.addMouseListener( new MouseAdapter()
    {
      public void mouseEntered( MouseEvent e )
      {
        button.setBorderPainted( button.isEnabled() );
      }

      public void mouseExited( MouseEvent e )
      {
        button.setBorderPainted( button.isSelected() );
      }
    } );
  }
}
