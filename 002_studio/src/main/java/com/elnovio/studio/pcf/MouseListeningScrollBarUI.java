/*
 * Scroll bar UI that adds the one mouse listener given at construction to both arrow buttons
 * whenever the base UI creates them, so clicks on the arrows reach that listener.
 */
package com.elnovio.studio.pcf;

import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.plaf.basic.BasicScrollBarUI;

public class MouseListeningScrollBarUI extends BasicScrollBarUI
{
  private MouseListener _listener;

  public MouseListeningScrollBarUI( MouseListener listener )
  {
    _listener = listener;
  }

  protected JButton createDecreaseButton( int orientation )
  {
    JButton decreaseButton = super.createDecreaseButton( orientation );
    decreaseButton.addMouseListener( _listener );
    return decreaseButton;
  }

  protected JButton createIncreaseButton( int orientation )
  {
    JButton increaseButton = super.createIncreaseButton( orientation );
    increaseButton.addMouseListener( _listener );
    return increaseButton;
  }
}
