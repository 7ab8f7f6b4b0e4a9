/*
 * A panel that lays its visible children out left to right in one row at a shared height. Each
 * StatusBar child gets the width left after taking away the preferred widths and 2-pixel spacers
 * of the other visible children; the rest keep their preferred widths. A ContainerSizer added in
 * the constructor is always placed last, whatever its index. When registered as a component
 * listener, the panel revalidates on resize and show and repaints on hide.
 */
package com.elnovio.studio.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class StatusBarPanel extends JPanel implements ComponentListener {

  public StatusBarPanel() {
    // Adds 2 pixels of empty space below the row.
    setBorder(new EmptyBorder(0, 0, 2, 0));
    setLayout(new StatusBarPanelLayout());
    _sizer = new ContainerSizer();
    add(_sizer);
  }

  public static JComponent makeSeparator() {
    JSeparator separator = new JSeparator(SwingConstants.VERTICAL);
    return separator;
  }

  public void paint(Graphics g) {
    super.paint(g);
  }

  protected void paintGradient(Graphics2D g) {
    Color grad = DesktopProperties.CONTROL_SHADOW.get();
    // Paints a 3-pixel band at the top fading from the control shadow colour to the panel
    // background.
    GradientPaint gp = new GradientPaint(0f, 0f, grad, 0, 3, getBackground());

    g.setPaint(gp);
    g.fillRect(0, 0, getWidth(), 3);
  }

  public void componentResized(ComponentEvent componentEvent) {
    validate();
  }

  public void componentMoved(ComponentEvent componentEvent) {
  }

  public void componentShown(ComponentEvent componentEvent) {
    validate();
  }

  public void componentHidden(ComponentEvent componentEvent) {
    repaint();
  }

  class StatusBarPanelLayout implements LayoutManager {
    public static final int SPACER = 2;

    public void addLayoutComponent(String part, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public void layoutContainer(Container parent) {
      Dimension size = parent.getSize();
      Component[] c = parent.getComponents();
      Insets insets = parent.getInsets();
      int iX = insets.left;
      int iY = insets.top;
      int iCount = parent.getComponentCount();

      int iMaxHeight = findMaxPreferredHeight(c, iCount);

      // Example: parent width 600 and two other visible children, including the sizer, of
      // preferred widths 100 and 50 leave 600 - 102 - 52 = 446 for the status bar; insets are not
      // subtracted.
      int iBarWidth = getStatusBarWidth(c, iCount, size.width);
      for (int i = 0; i < iCount; i++) {
        if (c[i].isVisible()) {
          Dimension dimPref = c[i].getPreferredSize();
          if (c[i] instanceof StatusBar) {
            c[i].setBounds(iX, iY, iBarWidth, iMaxHeight);
            iX += iBarWidth + SPACER;
          } else if (c[i] != _sizer) {
            c[i].setBounds(iX, iY, dimPref.width, iMaxHeight);
            iX += dimPref.width + SPACER;
          }
        }
      }
      // Placed right after the last visible child at its preferred width, even when it is not
      // visible.
      _sizer.setBounds(iX, iY, _sizer.getPreferredSize().width, iMaxHeight);
    }

    /**
     * Minimum and maximum sizes both equal the preferred size.
     */
    public Dimension minimumLayoutSize(Container parent) {
      return preferredLayoutSize(parent);
    }

    public Dimension preferredLayoutSize(Container parent) {
      Insets insets = parent.getInsets();
      int iCount = parent.getComponentCount();
      Component[] c = parent.getComponents();
      int iMaxHeight = findMaxPreferredHeight(c, iCount);

      Dimension size = parent.getSize();
      // Preferred width is the current width, so the layout never asks to grow wider; height adds
      // only the top inset.
      return new Dimension(size.width, iMaxHeight + insets.top);
    }

    public Dimension maximumLayoutSize(Container parent) {
      return preferredLayoutSize(parent);
    }

    /**
     * Tracks the largest preferred height but stops at the first visible StatusBar and returns
     * that bar's height. Example: a 20-pixel child then an 18-pixel StatusBar gives 18, ignoring
     * any later, taller children.
     */
    protected int findMaxPreferredHeight(Component[] comps, int iCount) {
      int iMaxHeight = 0;
      for (int i = 0; i < iCount; i++) {
        if (comps[i].isVisible()) {
          Dimension dimPref = comps[i].getPreferredSize();
          if (dimPref.height > iMaxHeight) {
            iMaxHeight = dimPref.height;
          }

          if (comps[i] instanceof StatusBar) {
            // Return height of this guy
            return comps[i].getPreferredSize().height;
          }
        }
      }
      return iMaxHeight;
    }

    /**
     * Every visible child that isn't a StatusBar, the sizer included, costs its preferred width
     * plus one spacer; the result goes negative if those children are wider than the parent.
     */
    protected int getStatusBarWidth(Component[] comps, int iCount, int iParentWidth) {
      for (int i = 0; i < iCount; i++) {
        if (comps[i].isVisible()) {
          if (!(comps[i] instanceof StatusBar)) {
            Dimension dimPref = comps[i].getPreferredSize();
            iParentWidth -= dimPref.width;
            iParentWidth -= SPACER;
          }
        }
      }
      return iParentWidth;
    }
  }

  private ContainerSizer _sizer;
}
