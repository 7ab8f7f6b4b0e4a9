// Stand-in for the IDE platform's UI helpers (not the real platform).
package com.intellij.util.ui;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class UIUtil {
  /**
   * Reads the Swing UIManager key and falls back to a fixed AWT colour when it is unset, while the
   * platform returns theme-aware colours.
   */
  private static Color color(String key, Color fallback) { Color c = UIManager.getColor(key); return c == null ? fallback : c; }
  public static Color getLabelBackground() { return color("Label.background", Color.LIGHT_GRAY); }
  public static Color getListBackground() { return color("List.background", Color.WHITE); }
  public static Color getListForeground() { return color("List.foreground", Color.BLACK); }
  public static Color getListSelectionBackground() { return color("List.selectionBackground", Color.BLUE); }
  public static Color getListSelectionForeground() { return color("List.selectionForeground", Color.WHITE); }
  public static Color getPanelBackground() { return color("Panel.background", Color.LIGHT_GRAY); }
  public static Color getTextFieldBackground() { return color("TextField.background", Color.WHITE); }
  public static Color getTreeTextBackground() { return color("Tree.textBackground", Color.WHITE); }
  public static Color getTreeTextForeground() { return color("Tree.textForeground", Color.BLACK); }
  public static Color getTreeSelectionBackground() { return color("Tree.selectionBackground", Color.BLUE); }
  /**
   * Returns the focused selection colour, while the platform gives unfocused selections a separate
   * colour.
   */
  public static Color getTreeUnfocusedSelectionBackground() { return getTreeSelectionBackground(); }
  public static Color getControlColor() { return color("control", Color.LIGHT_GRAY); }
  public static Color getInactiveTextColor() { return color("textInactiveText", Color.GRAY); }
  public static Color getFocusedBorderColor() { return color("Component.focusedBorderColor", Color.BLUE); }
  public static Border getTextFieldBorder() { return UIManager.getBorder("TextField.border"); }
  public static boolean isUnderAquaLookAndFeel() { return UIManager.getLookAndFeel().getID().equals("Aqua"); }
  public static void applyRenderingHints(Graphics g) { GraphicsUtil.setupAntialiasing(g); }
  public static void drawLine(Graphics g, int x1, int y1, int x2, int y2) { g.drawLine(x1, y1, x2, y2); }
  public static void invokeLaterIfNeeded(Runnable runnable) {
    if (EventQueue.isDispatchThread()) runnable.run(); else EventQueue.invokeLater(runnable);
  }
  public static void invokeAndWaitIfNeeded(Runnable runnable) {
    if (EventQueue.isDispatchThread()) { runnable.run(); return; }
    try { EventQueue.invokeAndWait(runnable); } catch (Exception e) { throw new RuntimeException(e); }
  }
  /** Runs the events already queued on the event thread. */
  public static void dispatchAllInvocationEvents() {
    if (!EventQueue.isDispatchThread()) return;
    java.awt.EventQueue q = java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue();
    try {
      while (q.peekEvent() != null) {
        java.awt.AWTEvent ev = q.getNextEvent();
        if (ev instanceof java.awt.event.InvocationEvent) ((java.awt.event.InvocationEvent) ev).dispatch();
      }
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}
