/*
 * Paints another JComponent inside this panel's bounds instead of hosting it as a child. It copies
 * that component's preferred size at construction and again on refresh.
 */
package com.elnovio.studio.pcf.manager.widgets;

import com.elnovio.studio.pcf.manager.IRefreshable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class JComponentDoppleganger extends JPanel implements IRefreshable {
  private JComponent _component;

  public JComponentDoppleganger(JComponent component) {
    _component = component;
    setPreferredSize(_component.getPreferredSize());
  }

  /**
   * The mirrored component is resized to this panel and laid out through its whole subtree before
   * painting. This is needed because no parent container lays it out here.
   */
  public void paintComponent(Graphics g) {
    _component.setSize(getWidth(), getHeight());
    recursivelyLayout(_component);
    SwingUtilities.paintComponent(g, _component, this, 0, 0, getWidth(), getHeight());
  }

  private void recursivelyLayout(Component component) {
    component.doLayout();
    if (component instanceof Container) {
      Component[] components = ((Container) component).getComponents();
      for (Component child : components) {
        recursivelyLayout(child);
      }
    }
  }

  /**
   * Picks up preferred-size changes of the mirrored component, then repaints.
   */
  public void refresh() {
    setPreferredSize(_component.getPreferredSize());
    repaint();
  }
}
