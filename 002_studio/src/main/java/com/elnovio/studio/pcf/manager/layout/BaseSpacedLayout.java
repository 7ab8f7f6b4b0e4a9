/*
 * Shared base for the studio's spaced Swing layout managers. Subclasses compute a size in getSize
 * and place children in layoutContainer. This class caches that size, trims border insets the
 * caller asked to ignore, and builds the right subclass for a Direction. The cached size serves as
 * both preferred and minimum size until clearCachedSize drops it. That call also clears the cache
 * of each enclosing panel that uses a spaced layout, so enclosing sizes are recomputed as well.
 * Sizing in this class always reads the panel given to the constructor, not the container argument
 * AWT passes in.
 */
package com.elnovio.studio.pcf.manager.layout;

import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanelView;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanelView;
import com.elnovio.studio.util.StudioUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.List;

import javax.swing.JPanel;

/**
 * Layout manager that places components in a vertical or horizontal direction.
 */
public abstract class BaseSpacedLayout implements LayoutManager {
  private static final Dimension ZERO_DIM = new Dimension(0, 0);

  /**
   * Bit set of border sides to zero before sizing and layout; processBorderInsets gives the
   * meaning of each bit.
   */
  protected int _borderInsetsToIgnore = 0;
  protected JPanel _panel;
  /**
   * Defaults to one pixel; VerticallySpacedLayout uses it both between stacked children and
   * between items of a flow row.
   */
  private int _verticalPadding = 1;
  /**
   * Gap HorizontallySpacedLayout adds after each visible child, the last one included.
   */
  private int _horizontalPadding = 1;
  /**
   * Starting value for the cross-axis content size in both spaced layouts, set before any child is
   * measured, so it acts as a floor.
   */
  public static final int MINIMUM_SIZE = 20;
  /**
   * Thickness of drop-target strips along the main axis.
   */
  public static final int DROP_TARGET_SIZE = 2;
  /**
   * Result of getSize, reused until clearCachedSize sets it back to null.
   */
  private Dimension _cachedSize;

  public BaseSpacedLayout(JPanel columnPanel) {
    _panel = columnPanel;
  }

  /**
   * Sides are ORed into the mask, so repeated flags change nothing and no method here removes a
   * side; ignoreBorderInsets(1, 4) drops the top and left insets.
   */
  public void ignoreBorderInsets(int... sides) {
    for (int side : sides) {
      _borderInsetsToIgnore |= side;
    }
  }

  /**
   * Overwrites the given Insets in place, so callers pass the insets they just got from the
   * panel's border and then use the trimmed values.
   */
  public void processBorderInsets(Insets insets) {
    // bit flags: 1 = top, 2 = bottom, 4 = left, 8 = right
    if ((_borderInsetsToIgnore & 4) != 0) {
      insets.left = 0;
    }
    if ((_borderInsetsToIgnore & 8) != 0) {
      insets.right = 0;
    }
    if ((_borderInsetsToIgnore & 1) != 0) {
      insets.top = 0;
    }
    if ((_borderInsetsToIgnore & 2) != 0) {
      insets.bottom = 0;
    }
  }

  public void addLayoutComponent(String name, Component comp) {
    // do nothing
  }

  public void removeLayoutComponent(Component comp) {
    // do nothing
  }

  /**
   * The size comes from _panel through the subclass getSize and stays cached, so a panel whose
   * children change size needs clearCachedSize before it is measured again.
   */
  public Dimension preferredLayoutSize(Container parent) {
    if (_cachedSize == null) {
      _cachedSize = getSize();
    }

    return _cachedSize;
  }

  /**
   * The loop skips ancestors with other layouts and calls the nearest spaced-layout ancestor,
   * which repeats the walk, so the cache is cleared on every spaced ancestor up the tree.
   */
  public void clearCachedSize() {
    _cachedSize = null;
    Container parent = _panel.getParent();
    while (parent != null && !(parent.getLayout() instanceof BaseSpacedLayout)) {
      parent = parent.getParent();
    }
    if (parent != null) {
      ((BaseSpacedLayout) parent.getLayout()).clearCachedSize();
    }
  }

  /**
   * Minimum and preferred sizes are the same cached value.
   */
  public Dimension minimumLayoutSize(Container parent) {
    return preferredLayoutSize(parent);
  }

  protected abstract Dimension getSize();

  /**
   * Both spaced layouts measure children through this hook, and ListViewRowLayout overrides it to
   * impose column widths.
   */
  protected Dimension getBoundSize(Component component) {
    Dimension bound = StudioUtilities.boundWithMin(
            component.getMinimumSize(),
            component.getPreferredSize());
    return bound;
  }

  public abstract Direction getDirection();

  /**
   * Only PCFWidgetContainerPanelView panels impose a minimum; other panels get a zero size, so the
   * later Math.max calls leave the computed size unchanged.
   */
  protected Dimension getMinimumBorderSize() {
    if (_panel instanceof PCFWidgetContainerPanelView) {
      return ((PCFWidgetContainerPanelView) _panel).getMinimumBorderSize();
    } else {
      return ZERO_DIM;
    }
  }

  /*
  * Instantiate a layout manager with the specified direction.
  * */
  public static BaseSpacedLayout createLayout(Direction direction, JPanel panel) {
    // Building a LISTVIEW_ROW layout this way makes its constructor search the panel's ancestors
    // for the enclosing list view.
    switch (direction) {
      case HORIZONTAL:
        return new HorizontallySpacedLayout(panel);
      case VERTICAL:
        return new VerticallySpacedLayout(panel);
      case LISTVIEW:
        return new ListViewLayout(panel);
      case LISTVIEW_ROW:
        return new ListViewRowLayout(panel);
      default:
        throw new IllegalArgumentException("Invalid direction passed to createLayout");
    }
  }

  /**
   * Returns a layout whose main axis is perpendicular to the given direction.
   */
  public static BaseSpacedLayout createPerpendicularLayout(Direction direction, JPanel panel) {
    // Only HORIZONTAL and VERTICAL have a perpendicular; the list view directions throw.
    switch (direction) {
      case HORIZONTAL:
        return new VerticallySpacedLayout(panel);
      case VERTICAL:
        return new HorizontallySpacedLayout(panel);
      default:
        throw new IllegalArgumentException("Invalid direction passed to createPerpendicularLayout");
    }
  }

  /**
   * Lets a list row start its search from a known container panel instead of from the panel's
   * ancestors; other directions ignore containerPanel.
   */
  public static BaseSpacedLayout createLayout(Direction direction, JPanel panel, PCFWidgetContainerPanel containerPanel) {
    if(direction == Direction.LISTVIEW_ROW) {
      return new ListViewRowLayout(panel, containerPanel);
    } else {
      return createLayout(direction, panel);
    }
  }

  /**
   * Depth-first walk that tests the component itself, then its children, and keeps descending
   * below a match, so nested matching panels are also added to foundPanels in component order.
   */
  protected static void findChildPanels(Component component, List<XMLNodePanelView> foundPanels, Class classToFind) {
    if (component instanceof XMLNodePanelView) {
      XMLNodePanelView nodePanel = (XMLNodePanelView) component;
      if (PCFPsiUtil.instanceOf(nodePanel.getController().resolveXmlNode(), classToFind)) {
        foundPanels.add(nodePanel);
      }
    }

    if (component instanceof Container) {
      for (Component child : ((Container) component).getComponents()) {
        findChildPanels(child, foundPanels, classToFind);
      }
    }
  }

  public int getHorizontalPadding() {
    return _horizontalPadding;
  }

  public int getVerticalPadding() {
    return _verticalPadding;
  }

  public void setHorizontalPadding(int horizontalPadding) {
    _horizontalPadding = horizontalPadding;
  }

  public void setVerticalPadding(int verticalPadding) {
    _verticalPadding = verticalPadding;
  }
}
