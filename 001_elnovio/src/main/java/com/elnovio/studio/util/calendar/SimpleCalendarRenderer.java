/*
 * Each call to getCalendarRendererComponent fills this one label from the cell value and the
 * look-and-feel colours, then returns the same instance for the caller to paint. So nothing from
 * an earlier cell carries over except what every call sets again. The header flag is fixed at
 * construction.
 */
package com.elnovio.studio.util.calendar;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * A flat calendar renderer: centred text, the header cells bold, the selected day highlighted.
 */
public class SimpleCalendarRenderer extends JLabel implements CalendarRenderer
{
  private final boolean _bHeader;

  public SimpleCalendarRenderer( boolean bHeader )
  {
    _bHeader = bHeader;
    // A JLabel is not opaque by default, so without this the background set for each cell would
    // not be painted.
    setOpaque( true );
    setHorizontalAlignment( CENTER );
    setBorder( BorderFactory.createEmptyBorder( 1, 1, 1, 1 ) );
    if( bHeader )
    {
      setFont( getFont().deriveFont( java.awt.Font.BOLD ) );
    }
  }

  public Color getBackdrop()
  {
    return UIManager.getColor( "List.background" );
  }

  public Component getCalendarRendererComponent( JComponent parent, Object value, boolean isSelected, boolean hasFocus )
  {
    // The value must not be null, because toString is called on it directly.
    setText( value.toString() );
    // Selection is checked first, so a selected header cell gets the selection colour rather than
    // the control colour.
    setBackground( isSelected ? UIManager.getColor( "List.selectionBackground" )
                   : _bHeader ? UIManager.getColor( "control" ) : UIManager.getColor( "List.background" ) );
    setForeground( isSelected ? UIManager.getColor( "List.selectionForeground" ) : UIManager.getColor( "List.foreground" ) );
    return this;
  }
}
