package com.elnovio.studio.util;

import java.awt.Insets;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A flat tool bar button: no focus, no border until the mouse rolls over it, and a small margin
 * around the icon.
 */
public class XPToolBarButton extends JButton
{
  private static final int DEFAULT_MARGIN = 2;

  public XPToolBarButton()
  {
    this( null, null, DEFAULT_MARGIN );
  }

  public XPToolBarButton( Action action )
  {
    this();
    setAction( action );
  }

  public XPToolBarButton( Icon icon )
  {
    this( null, icon, DEFAULT_MARGIN );
  }

  public XPToolBarButton( Icon icon, int iMargin )
  {
    this( null, icon, iMargin );
  }

  public XPToolBarButton( String strText )
  {
    this( strText, null, DEFAULT_MARGIN );
  }

  public XPToolBarButton( String strText, Icon icon )
  {
    this( strText, icon, DEFAULT_MARGIN );
  }

  public XPToolBarButton( String strText, Icon icon, int iMargin )
  {
    super( strText, icon );
    setMargin( new Insets( iMargin, iMargin, iMargin, iMargin ) );
    ToolBarButton.makeFlat( this );
  }

  /**
   * A button bound to an action that has an icon shows only the icon.
   */
  protected void configurePropertiesFromAction( Action a )
  {
    super.configurePropertiesFromAction( a );
    setHideActionText( a != null && a.getValue( Action.SMALL_ICON ) != null );
  }
}
