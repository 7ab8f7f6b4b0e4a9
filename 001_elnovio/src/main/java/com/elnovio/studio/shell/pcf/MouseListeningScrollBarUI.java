/*
 * Extends the Windows scroll bar UI so that the one mouse listener given at construction is
 * attached to both arrow buttons as they are created.
 */
package com.elnovio.studio.shell.pcf;

import com.sun.java.swing.plaf.windows.WindowsScrollBarUI;

import java.awt.event.MouseListener;

import javax.swing.JButton;

public class MouseListeningScrollBarUI extends WindowsScrollBarUI
{
  private MouseListener _listener;

  public MouseListeningScrollBarUI(MouseListener listener)
  {
    _listener = listener;
  }

  @Override
  protected JButton createDecreaseButton(int orientation)
  {
    // The base class builds the button first, so its default behaviour is kept and the listener is
    // only added on top.
    JButton decreaseButton = super.createDecreaseButton(orientation);
    decreaseButton.addMouseListener(_listener);
    return decreaseButton;
  }

  @Override
  protected JButton createIncreaseButton(int orientation)
  {
    JButton increaseButton = super.createIncreaseButton(orientation);
    increaseButton.addMouseListener(_listener);
    return increaseButton;
  }
}
