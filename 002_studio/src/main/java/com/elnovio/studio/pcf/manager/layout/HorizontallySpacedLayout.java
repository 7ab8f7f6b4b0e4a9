/*
 * Arranges a panel's visible children left to right in one row, separated by the horizontal
 * padding. Every stretchable child gets the same height. getSize stores the tallest content height
 * and the largest top outset in fields that layoutContainer later reads. So a layout pass uses the
 * values from the last size computation. Drop-target strips are first given zero height so they do
 * not set the row height, then resized to the final row height.
 */
package com.elnovio.studio.pcf.manager.layout;

import com.elnovio.studio.pcf.manager.StudioPCFConfigManager;
import com.elnovio.studio.pcf.manager.widgets.DontStretchMe;
import com.elnovio.studio.pcf.manager.widgets.IteratedPCFWidgetContainerView;
import com.elnovio.studio.pcf.manager.widgets.RowIteratorFooterPanel;
import com.elnovio.studio.pcf.manager.widgets.WidgetDropTargetView;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanelView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Layout manager that lays out its children with uniform spacing in the horizontal direction.
 */
class HorizontallySpacedLayout extends BaseSpacedLayout {

  /**
   * Tallest child height with border outsets removed, at least MINIMUM_SIZE; set by getSize.
   */
  private int _maxWidgetHeight;
  /**
   * Largest top outset among children, used to line up their content edges.
   */
  private int _maxTopOutset;

  HorizontallySpacedLayout(JPanel panel) {
    super(panel);
  }

  protected Dimension getSize() {
    Border border = _panel.getBorder();
    Insets borderInsets = border.getBorderInsets(_panel);
    processBorderInsets(borderInsets);

    Dimension minimiumBorderSize = getMinimumBorderSize();

    int width = borderInsets.right + borderInsets.left;

    Component[] components = _panel.getComponents();

    // Zero height here keeps drop targets from raising the row height measured in the next loop.
    for (Component component : components) {
      if (component instanceof WidgetDropTargetView) {
        component.setPreferredSize(new Dimension(DROP_TARGET_SIZE, 0));
        StudioPCFConfigManager.bindSize(component);
      }
    }

    _maxWidgetHeight = MINIMUM_SIZE;
    _maxTopOutset = 0;
    int maxVerticalOutset = 0;

    for (Component component : components) {
      if (component.isVisible()) {
        Dimension dimension = getBoundSize(component);

        if (component instanceof XMLNodePanelView) {
          Insets outset = ((XMLNodePanelView) component).getBorderOutset();
          dimension.height -= outset.top + outset.bottom;
          _maxTopOutset = Math.max(_maxTopOutset, outset.top);
          maxVerticalOutset = Math.max(maxVerticalOutset, outset.top + outset.bottom);
        }

        // With 1-pixel side insets and padding 1, children 30 and 40 wide give a width of 2 + 31 +
        // 41 = 74.
        width += dimension.width + getHorizontalPadding();
        _maxWidgetHeight = Math.max(_maxWidgetHeight, dimension.height);
      }
    }

    int verticalBorderInsets = borderInsets.top + borderInsets.bottom;
    // Outsets are added back once, as the largest top+bottom pair: content height 20, insets 1 and
    // 1, and a 2+3 outset give 20 + 2 + 5 = 27.
    int height = _maxWidgetHeight + verticalBorderInsets + maxVerticalOutset;


    height = Math.max(minimiumBorderSize.height, height);
    width = Math.max(minimiumBorderSize.width, width);

    // Now that the row height is known, drop targets take it so they span the full row.
    for (Component component : components) {
      if (component instanceof WidgetDropTargetView) {
        component.setPreferredSize(new Dimension(DROP_TARGET_SIZE, _maxWidgetHeight));
        StudioPCFConfigManager.bindSize(component);
      }
    }

    return new Dimension(width, height);
  }


  public Direction getDirection() {
    return Direction.HORIZONTAL;
  }


  public void layoutContainer(Container parent) {
    Border border = _panel.getBorder();
    Insets borderInsets = border.getBorderInsets(_panel);
    processBorderInsets(borderInsets);

    Component[] components = _panel.getComponents();
    int x = borderInsets.left;

    for (Component component : components) {
      if (component.isVisible()) {

        // If an iterator has a footer attached make space for it
        if (component instanceof RowIteratorFooterPanel) {
          // Requires _panel to be an IteratedPCFWidgetContainerView whenever a footer child is
          // present; otherwise this cast throws ClassCastException.
          x += ((IteratedPCFWidgetContainerView) _panel).getFooterOffset();
        }

        Insets outset = new Insets(0, 0, 0, 0);
        if (component instanceof XMLNodePanelView) {
          outset = ((XMLNodePanelView) component).getBorderOutset();
        }

        // Each child sits below the top inset by the largest top outset minus its own: with 4 and
        // 1 it lands 3 pixels lower, so content edges line up.
        int borderInsetTop = borderInsets.top;

        // shift each component up by its own top outset so all components line up on the largest one
        component.setLocation(x, borderInsetTop + _maxTopOutset - outset.top);
        Dimension dimension = getBoundSize(component);
        // DontStretchMe children keep their measured height; others get the shared content height
        // plus their own outsets.
        if (!(component instanceof DontStretchMe)) {
          dimension.height = _maxWidgetHeight + outset.top + outset.bottom;
        }
        component.setSize(dimension);
        // The advance uses the width just assigned, so the next child starts right after it plus
        // padding.
        x += component.getWidth() + getHorizontalPadding();
      }
    }

  }

}
