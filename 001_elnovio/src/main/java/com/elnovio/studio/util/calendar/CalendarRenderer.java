/*
 * Contract for cell painters: return a component set up for one value and selection state, plus a
 * backdrop colour.
 */
package com.elnovio.studio.util.calendar;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;

public interface CalendarRenderer
{
  Component getCalendarRendererComponent( JComponent parent, Object value, boolean isSelected, boolean hasFocus );

  Color getBackdrop();
}
