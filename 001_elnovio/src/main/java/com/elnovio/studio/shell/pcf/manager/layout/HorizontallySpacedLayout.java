/*
 * Lays children out left to right. The width is the sum of visible child widths plus padding, and
 * the height comes from the tallest child. getSize stores the tallest widget height and the
 * largest top outset in fields that layoutContainer reads, so getSize must run before
 * layoutContainer. Drop target views are sized twice: first 2×0, so they do not count toward the
 * height, then 2 by the final widget height.
 */
package com.elnovio.studio.shell.pcf.manager.layout;

import com.elnovio.studio.shell.pcf.manager.StudioPCFConfigManager;
import com.elnovio.studio.shell.pcf.manager.widgets.DontStretchMe;
import com.elnovio.studio.shell.pcf.manager.widgets.IteratedPCFWidgetContainerView;
import com.elnovio.studio.shell.pcf.manager.widgets.RowIteratorFooterPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.WidgetDropTargetView;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanelView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.border.Border;

class HorizontallySpacedLayout extends BaseSpacedLayout {

  /**
   * Tallest visible child, outsets excluded, never below MINIMUM_SIZE.
   */
  private int _maxWidgetHeight;
  /**
   * Largest top outset among visible children; layoutContainer uses it to line up the widget
   * bodies.
   */
  private int _maxTopOutset;

  HorizontallySpacedLayout(JPanel panel) {
    super( panel );
  }

  @Override
  protected Dimension getSize() {
    // The panel must have a border.
    Insets insets = _panel.getBorder().getBorderInsets(_panel);
    processBorderInsets( insets );

    Dimension borderDim = getMinimumBorderSize();
    int width = insets.right + insets.left;
    Component[] components = _panel.getComponents();

    for (Component component : components) {
      if (component instanceof WidgetDropTargetView) {
        // A zero height first, so a drop target's old height cannot raise the maximum computed
        // below.
        component.setPreferredSize( new Dimension( DROP_TARGET_SIZE, 0 ) );
        StudioPCFConfigManager.bindSize( component );
      }
    }

    _maxWidgetHeight = MINIMUM_SIZE;
    _maxTopOutset = 0;
    int maxOutset = 0;
    for (Component component : components) {
      if( component.isVisible() ) {
        Dimension size = getBoundSize( component );
        if( component instanceof XMLNodePanelView ) {
          XMLNodePanelView panel = (XMLNodePanelView) component;
          Insets outset = panel.getBorderOutset();
          // Outsets are removed so that bodies are compared. For example, a child 30 high with
          // outsets 3 and 2 counts as 25, and maxOutset becomes 5.
          size.height -= (outset.top + outset.bottom);
          _maxTopOutset = Math.max( _maxTopOutset, outset.top );
          maxOutset = Math.max( maxOutset, outset.top + outset.bottom );
        }
        // Padding follows every visible child, the last included. For example, widths 40, 50 and
        // 60 with insets 2 and 2 give 4 + 151 = 155.
        width += size.width + getHorizontalPadding();
        _maxWidgetHeight = Math.max( _maxWidgetHeight, size.height );
      }
    }

    int addlBorderHeight = insets.top + insets.bottom;
    // For example, a tallest body of 25, insets 3 and 3, and maxOutset 5 give 36; if every body is
    // under 20, 20 is used instead.
    int height = _maxWidgetHeight + addlBorderHeight + maxOutset;
    // try honor the border
    height = Math.max( borderDim.height, height );
    width = Math.max( borderDim.width, width );

    for( Component component: components ) {
      if( component instanceof WidgetDropTargetView ) {
        // Drop targets now take the full widget height.
        component.setPreferredSize( new Dimension( DROP_TARGET_SIZE, _maxWidgetHeight ) );
        StudioPCFConfigManager.bindSize( component );
      }
    }

    return new Dimension( width, height );
  }

  public Direction getDirection() {
    return Direction.HORIZONTAL;
  }

  public void layoutContainer(Container container) {
    Border border = _panel.getBorder();
    Insets insets = border.getBorderInsets( _panel );
    processBorderInsets( insets );
    Component[] components = _panel.getComponents();
    int x = insets.left;
    for (Component component : components) {
      if (component.isVisible()) {
        if (component instanceof RowIteratorFooterPanel) {
          // shift the footer panel by the iterated container's footer offset
          x += ((IteratedPCFWidgetContainerView) _panel).getFooterOffset();
        }
        Insets outset = new Insets(0, 0, 0, 0);
        if( component instanceof XMLNodePanelView ) {
          outset = ((XMLNodePanelView) component).getBorderOutset();
        }
        // For example, with insets.top 2 and _maxTopOutset 4, a child with top outset 1 goes to
        // y=5, so its body starts at 6, like a child with outset 4 placed at y=2.
        int y = insets.top + _maxTopOutset - outset.top;

        component.setLocation(  x, y );
        Dimension d = getBoundSize( component );
        // DontStretchMe children keep their bounded height; the others stretch to the row height
        // plus their own outsets.
        if( !(component instanceof DontStretchMe) ) {
          d.height = _maxWidgetHeight + outset.top + outset.bottom;
        }
        component.setSize( d );
        // Advances by the width just set, not by the bounded size.
        x += component.getWidth() + getHorizontalPadding();
      }
    }
  }
}
