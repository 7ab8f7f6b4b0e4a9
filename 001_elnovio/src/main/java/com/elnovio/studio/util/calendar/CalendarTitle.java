/*
 * A label that shows the given text centred inside a raised shallow bevel border.
 */
package com.elnovio.studio.util.calendar;

import com.elnovio.studio.util.ShallowBevelBorder;

import javax.swing.JLabel;
import javax.swing.border.BevelBorder;

public class CalendarTitle extends JLabel
{
  public CalendarTitle( String text )
  {
    super( text );
    setHorizontalAlignment( JLabel.CENTER );
    setBorder(new ShallowBevelBorder(BevelBorder.RAISED));
  }
}
