/*
 * A flat tool bar toggle that uses ToolBarButton.makeFlat for its hover behaviour and also paints
 * its border while it is selected.
 */
package com.elnovio.studio.util;

import java.awt.Color;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * A flat tool bar toggle; its border shows while it is selected.
 */
public class ToggleToolBarButton extends JToggleButton
{
  public ToggleToolBarButton()
  {
    this( null, null );
  }

  public ToggleToolBarButton( String strText )
  {
    this( strText, null );
  }

  public ToggleToolBarButton( String strText, Icon icon )
  {
    super( strText, icon );
    ToolBarButton.makeFlat( this );
    // Fires on every selection change, including setSelected calls from code, so the border
    // follows selection even when the mouse is elsewhere.
    addItemListener( e -> setBorderPainted( isSelected() ) );
  }

  public void setClrBkgnd( Color color )
  {
    setBackground( color );
  }

  protected void configurePropertiesFromAction( Action a )
  {
    super.configurePropertiesFromAction( a );
    // When the action has a small icon, its text is hidden so only the icon shows.
    setHideActionText( a != null && a.getValue( Action.SMALL_ICON ) != null );
  }
}
