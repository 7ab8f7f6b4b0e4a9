/*
 * A single label is reused to paint every cell: each getCalendarRendererComponent call rewrites
 * its text, border and colours, then returns itself, so the caller must paint it before asking for
 * the next cell. Header instances centre their text and use the control background when
 * unselected, while content cells are left-aligned on the lighter control colour.
 */
package com.elnovio.studio.util.calendar;

import com.elnovio.studio.util.DesktopProperties;
import com.elnovio.studio.util.ShallowBevelBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * A content renderer for the base JCalendar
 *
 * @see JCalendar
 */
public class DefaultCalendarRenderer extends JLabel implements CalendarRenderer
{
  /**
   * This is assigned at the end of the constructor and decides the unselected background.
   */
  private boolean isHeader = false;
  /**
   * Both borders are static, so every renderer instance shares the same two border objects.
   */
  private static final Border raised = new ShallowBevelBorder( BevelBorder.RAISED );
  private static final Border lowered = new ShallowBevelBorder( BevelBorder.LOWERED );

  /**
   * @param isHeader Flag whether this is a month/year header, or a normal content cell
   */
  public DefaultCalendarRenderer( boolean isHeader )
  {
    super();
    setOpaque( true );
    setBorder( raised );
    setVerticalAlignment( TOP );
    setHorizontalAlignment( (isHeader) ? (CENTER) : (LEFT) );
    // The preferred and minimum sizes are both 19 by 18 pixels.
    setPreferredSize( new Dimension( 19, 18 ) );
    setMinimumSize( new Dimension( 19, 18 ) );
    this.isHeader = isHeader;
  }

  public Color getBackdrop()
  {
    return DesktopProperties.CONTROL_TEXT.get();
  }

  public Component getCalendarRendererComponent( JComponent parent, Object value, boolean isSelected, boolean hasFocus )
  {
    // The value must be non-null, because its toString result becomes the label text.
    setText( value.toString() );
    if( isSelected )
    {
      setBorder( lowered );
      // A selected cell with focus takes the system highlight colours; a selected cell without
      // focus is marked only by the sunken border and the control colours.
      setBackground( (hasFocus) ? (UIManager.getColor( "textHighlight" )) : (DesktopProperties.CONTROL_BACKGROUND.get()) );
      setForeground( (hasFocus) ? (UIManager.getColor( "textHighlightText" )) : (DesktopProperties.CONTROL_TEXT.get()) );
    }
    else
    {
      setBorder( raised );
      setBackground( (isHeader) ? (DesktopProperties.CONTROL_BACKGROUND.get()) : (DesktopProperties.CONTROL_LIGHT.get()) );
      setForeground( DesktopProperties.CONTROL_TEXT.get() );
    }

    return this;
  }
}
