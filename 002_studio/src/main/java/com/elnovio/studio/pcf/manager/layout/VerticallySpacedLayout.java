/*
 * Stacks a panel's visible children top to bottom and stretches each to a common width.
 * Consecutive node panels marked as flow are instead placed side by side in one row. getSize
 * groups pending flow panels into a row as wide as its items combined and as tall as its tallest
 * item. It stores the widest content width and the largest left outset for layoutContainer.
 * layoutContainer repeats the same walk, placing row items left to right and moving down past the
 * row when the next stacked child arrives. Drop targets get zero width while measuring and are
 * then set to the final content width.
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
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Layout Manager that lays out components with consistent
 * spacing in the vertical direction.
 */
class VerticallySpacedLayout extends BaseSpacedLayout {

  /**
   * Widest child or flow row with outsets removed, at least MINIMUM_SIZE; set by getSize and read
   * by layoutContainer.
   */
  private int _maxWidgetWidth;
  /**
   * Largest left outset among stacked node panels, used to align their content edges.
   */
  private int _maxLeftOutset;

  VerticallySpacedLayout(JPanel columnPanel) {
    super(columnPanel);
  }

  @Override
  protected Dimension getSize() {
    Border border = _panel.getBorder();
    Insets borderInsets = border.getBorderInsets(_panel);
    processBorderInsets(borderInsets);

    Dimension minimiumBorderSize = getMinimumBorderSize();

    int height = borderInsets.top + borderInsets.bottom;

    Component[] components = _panel.getComponents();

    for (Component component : components) {
      // Zero width keeps drop targets from raising the content width measured below.
      if (component instanceof WidgetDropTargetView) {
        component.setPreferredSize(new Dimension(0, DROP_TARGET_SIZE));
        StudioPCFConfigManager.bindSize(component);
      }
    }

    _maxWidgetWidth = MINIMUM_SIZE;
    _maxLeftOutset = 0;
    int maxHorizontalOutset = 0;

    // Flow panels waiting to be measured as one row.
    List<Component> flow = new ArrayList<Component>();

    for (Component component : components) {
      if (component.isVisible()) {
        Dimension dimension = getBoundSize(component);

        if (component instanceof XMLNodePanelView) {
          if (((XMLNodePanelView) component).isFlow()) {
            flow.add(component);
          } else {
            // A stacked panel closes the pending row: flow items 30x10 and 40x12 with padding 1
            // make a row 72 wide and add 12 + 1 = 13 to the height.
            if (!flow.isEmpty()) {
              Dimension flowDimension = new Dimension();
              for (Component flowComponent : flow) {
                Dimension flowSize = getBoundSize(flowComponent);
                flowDimension.width += flowSize.width + getVerticalPadding();
                flowDimension.height = Math.max(flowDimension.height, flowSize.height);
              }
              height += flowDimension.height + getVerticalPadding();
              _maxWidgetWidth = Math.max(_maxWidgetWidth, flowDimension.width);
              flow.clear();
            }

            Insets outset = ((XMLNodePanelView) component).getBorderOutset();

            // Outsets are removed here and added back once, as the largest left+right pair, when
            // the final width is formed.
            dimension.width -= outset.left + outset.right;
            _maxLeftOutset = Math.max(_maxLeftOutset, outset.left);
            maxHorizontalOutset = Math.max(maxHorizontalOutset, outset.left + outset.right);

            height += dimension.height + getVerticalPadding();
            _maxWidgetWidth = Math.max(_maxWidgetWidth, dimension.width);
          }
        } else if (flow.isEmpty()) {
          // Components that are not node panels count only while no row is pending, with padding
          // above and below. During a row they are skipped here and placed inline by
          // layoutContainer.
          height += dimension.height + getVerticalPadding() * 2;
          _maxWidgetWidth = Math.max(_maxWidgetWidth, dimension.width);
        }
      }
    }

    if (!flow.isEmpty()) {
      Dimension flowDimension = new Dimension();
      for (Component flowComponent : flow) {
        Dimension flowSize = getBoundSize(flowComponent);
        flowDimension.width += flowSize.width + getVerticalPadding();
        flowDimension.height = Math.max(flowDimension.height, flowSize.height);
      }
      height += flowDimension.height + getVerticalPadding();
      // A row still open at the end also reserves two paddings and a drop-target strip, so the
      // 72-wide row above would need 72 + 2 + 2 = 76.
      _maxWidgetWidth = Math.max(_maxWidgetWidth, flowDimension.width + getVerticalPadding() * 2 + DROP_TARGET_SIZE);
    }

    int horizontalBorderInsets = borderInsets.left + borderInsets.right;
    int width = _maxWidgetWidth + horizontalBorderInsets + maxHorizontalOutset;

    width = Math.max(minimiumBorderSize.width, width);
    height = Math.max(minimiumBorderSize.height, height);

    for (Component component : components) {
      if (component instanceof WidgetDropTargetView) {
        // Drop targets then stretch across the full content width.
        component.setPreferredSize(new Dimension(_maxWidgetWidth, DROP_TARGET_SIZE));
        StudioPCFConfigManager.bindSize(component);
      }
    }

    return new Dimension(width, height);
  }


  public Direction getDirection() {
    return Direction.VERTICAL;
  }


  public void layoutContainer(Container parent) {
    Border border = _panel.getBorder();
    Insets borderInsets = border.getBorderInsets(_panel);
    processBorderInsets(borderInsets);

    Component[] components = _panel.getComponents();
    int y = borderInsets.top;

    int flowLeft = 0;
    int flowHeight = 0;

    for (Component component : components) {
      if (component.isVisible()) {

        Insets outset = new Insets(0, 0, 0, 0);
        if (component instanceof XMLNodePanelView) {
          outset = ((XMLNodePanelView) component).getBorderOutset();
        }

        int borderInsetLeft = borderInsets.left;

        // A component joins the current row if it is a flow panel, or if it is any non-node
        // component while a row is already open (flowLeft > 0).
        if (((component instanceof XMLNodePanelView) && ((XMLNodePanelView) component).isFlow())
                || (!(component instanceof XMLNodePanelView) && flowLeft > 0)) {

          component.setLocation(borderInsetLeft + _maxLeftOutset - outset.left + flowLeft, y);
          Dimension dimension = getBoundSize(component);
          if (component instanceof WidgetDropTargetView) {
            // A drop target inside a row becomes a narrow strip as tall as the row items placed
            // before it.
            dimension.height = flowHeight;
            dimension.width = DROP_TARGET_SIZE;
          }
          component.setSize(dimension);
          // Row items are separated by the vertical padding value.
          flowLeft += dimension.width + getVerticalPadding();
          // Row height comes from the tallest item placed in the row.
          if (dimension.height > flowHeight) {
            flowHeight = dimension.height;
          }
        } else {

          // A stacked child first moves below any open row; flowHeight is zero when no row is
          // open.
          y += flowHeight;

          // If an iterator has a footer attached make space for it
          if (component instanceof RowIteratorFooterPanel) {
            // Requires _panel to be an IteratedPCFWidgetContainerView whenever a footer child is
            // present; otherwise this cast throws ClassCastException.
            y += ((IteratedPCFWidgetContainerView) _panel).getFooterOffset();
          }

          component.setLocation(borderInsetLeft + _maxLeftOutset - outset.left, y);
          Dimension dimension = getBoundSize(component);
          // DontStretchMe children keep their measured width; others get the shared content width
          // plus their own outsets.
          if (!(component instanceof DontStretchMe)) {
            dimension.width = _maxWidgetWidth + outset.left + outset.right;
          }
          component.setSize(dimension);
          y += component.getHeight() + getVerticalPadding();

          // Resetting here starts a fresh row for any flow panels that follow.
          flowLeft = 0;
          flowHeight = 0;
        }
      }
    }
  }

}
