/*
 * Base for spaced layout managers. Subclasses compute a size in getSize; preferredLayoutSize
 * caches it, and the same value serves as the minimum size. clearCachedSize must be called when
 * content changes. It also clears the nearest ancestor that uses a spaced layout, and so on up the
 * chain. Border insets can be zeroed per side through bit flags. Factory methods pick the subclass
 * for a Direction, and findChildPanels searches a component tree for views whose nodes match a
 * class.
 */
package com.elnovio.studio.shell.pcf.manager.layout;

import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanelView;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanelView;
import com.elnovio.studio.util.StudioUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.List;

import javax.swing.JPanel;

public abstract class BaseSpacedLayout implements LayoutManager {

  /**
   * The panel being laid out; the container argument of the LayoutManager methods is not used.
   */
  protected JPanel _panel;
  private static final Dimension ZERO_DIM = new Dimension( 0, 0 );

  /**
   * Null means stale; it is filled on the next preferredLayoutSize call.
   */
  private Dimension _cachedSize;

  /**
   * Bit flags for the sides whose border insets are zeroed; see processBorderInsets.
   */
  protected int _borderInsetsToIgnore = 0;
  private int    _verticalPadding = 1;
  private int    _horizontalPadding = 1;

  /**
   * The smallest widget height a row gets, or width a column gets, even when every child is smaller.
   */
  public static final int MINIMUM_SIZE = 20;
  /**
   * Thickness in pixels that subclasses give to drop target views.
   */
  public static final int DROP_TARGET_SIZE = 2;

  public BaseSpacedLayout( JPanel panel ) {
    _panel = panel;
  }
  
  /**
   * Flags are OR-ed in, so calls only ever add sides. For example, ignoreBorderInsets(1, 4) sets
   * 5, which zeroes top and left.
   */
  public void ignoreBorderInsets( int... insets ) {
    for( int i : insets ) {
      _borderInsetsToIgnore |= i;
    }    
  }
  
  // side flags: 1 = top, 2 = bottom, 4 = left, 8 = right
  public void processBorderInsets( Insets insets ) {
    // Changes the given Insets object in place.
    if( (_borderInsetsToIgnore & 4) != 0 )
      insets.left = 0;
    if( (_borderInsetsToIgnore & 8) != 0 )
      insets.right = 0;
    if( (_borderInsetsToIgnore & 1) != 0 )
      insets.top = 0;
    if( (_borderInsetsToIgnore & 2) != 0 )
      insets.bottom = 0;
  }

  public void addLayoutComponent(String s, Component component) {
  }

  public void removeLayoutComponent(Component component) {
  }

  public Dimension preferredLayoutSize(Container container) {
    // getSize runs only when the cache is empty, so any side effects it has, such as resizing drop
    // targets, also happen only then.
    if( _cachedSize == null ) {
      _cachedSize = getSize();
    }
    return _cachedSize;
  }
  
  public void clearCachedSize() {
    _cachedSize = null;
    // propagate up the hierarchy 
    Container parent = _panel.getParent();
    // Skips ancestors that use other layouts and stops at the first spaced layout, whose own
    // clearCachedSize continues further up.
    while( parent != null && ! (parent.getLayout() instanceof BaseSpacedLayout ) ) {
      parent = parent.getParent();
    }
    if( parent != null ) {
      ((BaseSpacedLayout) parent.getLayout() ).clearCachedSize();
    }
  }

  public Dimension minimumLayoutSize(Container container) {
    return preferredLayoutSize(container);
  }

  protected abstract Dimension getSize();
  
  protected Dimension getBoundSize( Component c ) {
    return StudioUtilities.boundDimensionWithin( c.getPreferredSize(), c.getMinimumSize(), c.getMaximumSize() );
  }

  public abstract Direction getDirection();

  protected Dimension getMinimumBorderSize() {
    // Only container panel views supply a minimum border size; any other panel gets 0×0.
    if( _panel instanceof PCFWidgetContainerPanelView ) {
      return ((PCFWidgetContainerPanelView) _panel).getMinimumBorderSize();
    }
    return ZERO_DIM;
  }

  /**
   * This overload builds ListViewRowLayout without a component panel.
   */
  public static BaseSpacedLayout createLayout( Direction direction, JPanel panel ) {
    switch( direction ) {
      case HORIZONTAL:
        return new HorizontallySpacedLayout(panel);
      case VERTICAL:
        return new VerticallySpacedLayout(panel);
      case LISTVIEW:
        return new ListViewLayout(panel);
      case LISTVIEW_ROW:
        return new ListViewRowLayout(panel);
    }
    throw new IllegalArgumentException( "Invalid direction passed to createLayout" );
  }

  /**
   * Only HORIZONTAL and VERTICAL have a perpendicular; the list view directions throw
   * IllegalArgumentException.
   */
  public static BaseSpacedLayout createPerpendicularLayout( Direction direction, JPanel panel ) {
    switch( direction ) {
      case HORIZONTAL:
        return new VerticallySpacedLayout(panel);
      case VERTICAL:
        return new HorizontallySpacedLayout(panel);
    }
    throw new IllegalArgumentException( "Invalid direction passed to createPerpendicularLayout" );
  }

  public static BaseSpacedLayout createLayout( Direction direction, JPanel panel, PCFWidgetContainerPanel componentPanel ) {
    // Only LISTVIEW_ROW uses componentPanel; every other direction ignores it.
    if( direction == Direction.LISTVIEW_ROW ) {
      return new ListViewRowLayout(panel, componentPanel );
    }
    return createLayout( direction, panel );
  }
  
  /**
   * Pre-order walk: a matching view is added before its descendants, and matches nested inside
   * matches are collected too. The node class is tested with isAssignableFrom, so subclasses of
   * the given class also match.
   */
  protected static void findChildPanels( Component component, List<XMLNodePanelView> panels, Class classes )
  {
    if( component instanceof XMLNodePanelView ) {
      XMLNodePanelView panelView = (XMLNodePanelView) component;
      if( classes.isAssignableFrom( panelView.getController().getNode().getClass() ) ) {
        panels.add( panelView );
      }
    }
    if( component instanceof Container ) {
      Component[] components = ((Container) component).getComponents();
      for ( Component component_ : components ) {
        findChildPanels( component_, panels, classes );
      }
    }
  }

  /**
   * Both paddings start at 1 pixel and are added after each visible child by the subclass that
   * uses them.
   */
  public int getHorizontalPadding() {
    return _horizontalPadding;
  }

  public int getVerticalPadding() {
    return _verticalPadding;
  }
  
  public void setHorizontalPadding( int horizontalPadding ) {
    _horizontalPadding = horizontalPadding;
  }

  public void setVerticalPadding( int verticalPadding ) {
    _verticalPadding = verticalPadding;
  }
}
