// Stand-in for the IDE platform's button behaviour (not the real platform).
package com.intellij.util.ui;

import java.awt.event.MouseEvent;
import javax.swing.JComponent;

/** Turns mouse presses on a component into action calls. */
public abstract class BaseButtonBehavior {
  private final JComponent myComponent;
  private boolean myHovered;
  private boolean myPressed;
  public BaseButtonBehavior(JComponent component) { this(component, TimedDeadzone.DEFAULT); }
  /**
   * mouseDeadzoneTime is ignored, so presses are never suppressed, unlike the platform, which
   * ignores clicks inside that dead zone.
   */
  public BaseButtonBehavior(JComponent component, TimedDeadzone.Length mouseDeadzoneTime) {
    myComponent = component;
    component.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseEntered(MouseEvent e) { myHovered = true; myComponent.repaint(); }
      public void mouseExited(MouseEvent e) { myHovered = false; myComponent.repaint(); }
      public void mousePressed(MouseEvent e) { myPressed = true; myComponent.repaint(); }
      public void mouseReleased(MouseEvent e) {
        boolean fire = myPressed && myHovered;
        myPressed = false;
        myComponent.repaint();
        if (fire) execute(e);
      }
    });
  }
  public boolean isHovered() { return myHovered; }
  public boolean isPressedByMouse() { return myPressed; }
  public boolean isPressed() { return myPressed; }
  protected abstract void execute(MouseEvent e);
}
