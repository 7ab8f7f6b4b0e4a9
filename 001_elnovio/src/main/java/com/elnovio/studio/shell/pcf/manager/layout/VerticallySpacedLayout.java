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
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * This class will arrange children of a WidgetContainer that contains
 * vertically laid out PCF widgets. It arranges these children according to
 * standard PCF arrangement rules. Compare with HorizontallySpacedLayout.
 * PCF Rule: In a vertically laid out container, widget group child widgets
 * that are "flow" widgets will be laid out horizontally; all other children
 * will be laid out vertically. Non-flow children will be stretched
 * as necessary to fill the width of the container (except for
 * widgets marked DontStretchMe).
 */
class VerticallySpacedLayout extends BaseSpacedLayout
{
  /**
   * These two fields are written by getSize and read by layoutContainer. Layout therefore uses the
   * values from the most recent getSize call.
   */
  private int _maxWidgetWidth;
  private int _maxLeftOutset;

  VerticallySpacedLayout( JPanel containerPanel )
  {
    super( containerPanel );
  }

  /**
   * Returns the preferred size of this column-laid-out widget container.
   * The preferred size for the column is the width of the widest child, the
   * height of which is the sum of the children heights plus padding.
   * Consecutive flow children are laid out horizontally.
   *
   * @return the preferred dimension for this column
   */
  protected Dimension getSize()
  {
    // First compute the size of the container without respect to the size of
    // its container.
    Component[] children = _panel.getComponents();
    // The panel must have a border, because the insets are read without a null check.
    Insets insets = _panel.getBorder().getBorderInsets( _panel );
    processBorderInsets( insets );
    Dimension minSize = getMinimumBorderSize();
    int maxHeight = insets.top + insets.bottom;

    //Sync the sizes of the drop targets so they don't flicker
    for( Component child : children )
    {
      if( child instanceof WidgetDropTargetView )
      {
        // Reset the preferred size temporarily so that a reused drop target
        // does not contribute its previous width to the computation below.
        child.setPreferredSize( new Dimension( 0, DROP_TARGET_SIZE ) );
        StudioPCFConfigManager.bindSize( child );
      }
    }

    // The starting width of 20 means a container with no visible children still reports at least
    // 20 pixels plus its insets.
    _maxWidgetWidth = MINIMUM_SIZE;
    _maxLeftOutset = 0;
    int maxOutset = 0;
    List<Component> flowChildren = new ArrayList<Component>();
    for( Component child : children )
    {
      if( child.isVisible() )
      {
        Dimension size = getBoundSize( child );

        if( child instanceof XMLNodePanelView )
        {
          XMLNodePanelView nv = (XMLNodePanelView) child;
          // Flow children are collected and only measured as one horizontal row when a non-flow
          // child or the end of the list closes the run.
          if( nv.isFlow() )
          {
            // Flow children are laid out left to right.
            flowChildren.add( child );
          }
          else
          {
            // We've gotten to a non-flow child so we will lay out any pending
            // flows. The pending flow is laid out horizontally: the flow size
            // is the sum of the flow children widths, and the maximum height.
            // We add the flow width to the maxWidgetWidth if the flow is wider
            // than the currently widest widget.
            if( !flowChildren.isEmpty() )
            {
              Dimension flowSize = new Dimension();
              for( Component flowChild : flowChildren )
              {
                Dimension childSize = getBoundSize( flowChild );
                flowSize.width += childSize.width + getVerticalPadding();
                flowSize.height = Math.max( flowSize.height, childSize.height );
              }
              maxHeight += flowSize.height + getVerticalPadding();
              _maxWidgetWidth = Math.max( _maxWidgetWidth, flowSize.width );
              flowChildren.clear();
            }

            // Account for the non-flow child without its border outsets.
            Insets outset = nv.getBorderOutset();
            // The outsets are kept out of the widget width and tracked separately in maxOutset,
            // which is added once to the total. For example, a 100 pixel child with outsets 5 and
            // 3 contributes 92 here and 8 to maxOutset.
            size.width -= (outset.left + outset.right);
            _maxLeftOutset = Math.max( _maxLeftOutset, outset.left );
            maxOutset = Math.max( maxOutset, outset.left + outset.right );
            maxHeight += (size.height + getVerticalPadding());
            _maxWidgetWidth = Math.max( _maxWidgetWidth, size.width );
          }
        }
        else
        {
          // A non-node child that comes inside a pending flow adds no height here. layoutContainer
          // places it inline with that flow.
          if( flowChildren.isEmpty() )
          {
            //
            // Ensure that there is a minimum of one pixel of blank space before and after
            // a drop target. This is important for several reasons. Firstly, it lets
            // the user see where he is targeting the drop. But secondly and most important,
            // it ensures that the drop target takes up a non-zero space. Otherwise, a widget
            // could not be dragged from ABOVE the drop target to BELOW the drop target.
            //
            maxHeight += (size.height + (getVerticalPadding() * 2));
            _maxWidgetWidth = Math.max( _maxWidgetWidth, size.width );
          }
        }
      }
    }

    // Last iteration does the same thing as the foregoing children loop to
    // ensure a pending flow gets accounted for.
    if( !flowChildren.isEmpty() )
    {
      Dimension flowSize = new Dimension();
      for( Component flowChild : flowChildren )
      {
        Dimension childSize = getBoundSize( flowChild );
        flowSize.width += childSize.width + getVerticalPadding();
        flowSize.height = Math.max( flowSize.height, childSize.height );
      }
      maxHeight += flowSize.height + getVerticalPadding();
      // Unlike a flow flushed inside the loop, a trailing flow reserves an extra two paddings plus
      // 2 pixels of width.
      _maxWidgetWidth = Math.max( _maxWidgetWidth, flowSize.width + (getVerticalPadding() * 2) + DROP_TARGET_SIZE );
    }

    // Total width is the border insets plus the widest content plus the largest combined left and
    // right outset of any non-flow child.
    int width = insets.left + insets.right + _maxWidgetWidth + maxOutset;

    // If our computed size is less than the minimum size for the border, stretch
    // it out.
    width = Math.max( minSize.width, width );
    maxHeight = Math.max( minSize.height, maxHeight );

    //Resize the spacers to their widest children

    for( Component child : children )
    {
      if( child instanceof WidgetDropTargetView )
      {
        // Every drop target is given the widest content width and a height of 2, so all spacers
        // match the widest child.
        child.setPreferredSize( new Dimension( _maxWidgetWidth, DROP_TARGET_SIZE ) );
        StudioPCFConfigManager.bindSize( child );
      }
    }
    return new Dimension( width, maxHeight );
  }

  /**
   * @return The direction that this layout makes children run in.
   */
  public Direction getDirection()
  {
    return Direction.VERTICAL;
  }

  /**
   * Lay out the children of this container.
   */
  public void layoutContainer( Container parent )
  {
    Border border = _panel.getBorder();
    Insets insets = border.getBorderInsets( _panel );
    processBorderInsets( insets );
    Component[] children = _panel.getComponents();
    int yLocation = insets.top;
    int flowLeft = 0;
    int flowHeight = 0;
    for( Component child : children )
    {
      if( child.isVisible() )
      {
        Insets outset = new Insets( 0, 0, 0, 0 );

        if( child instanceof XMLNodePanelView )
        {
          XMLNodePanelView nv = (XMLNodePanelView) child;
          outset = nv.getBorderOutset();
        }

        int xLocation = insets.left;
        // A non-node child such as a drop target continues the current row only while a flow is
        // already in progress, which means flowLeft is greater than 0.
        if( (child instanceof XMLNodePanelView && ((XMLNodePanelView) child).isFlow()) ||
            (!(child instanceof XMLNodePanelView) && flowLeft > 0) )
        {
          // Lay out the flow to the left + left border insets. yLocation stays
          // the same, because flow widgets are laid out horizontally.
          child.setLocation( xLocation + _maxLeftOutset - outset.left + flowLeft, yLocation );
          final Dimension boundSize = getBoundSize( child );
          if( child instanceof WidgetDropTargetView )
          {
            // A drop target inside a flow is drawn as a vertical bar 2 pixels wide, with the
            // height of the row.
            boundSize.height = flowHeight;
            boundSize.width = DROP_TARGET_SIZE;
          }
          child.setSize( boundSize );
          flowLeft += boundSize.width + getVerticalPadding();
          // The row height is the tallest child of the flow so far. yLocation advances by
          // it when the next non-flow child ends the row.
          if( flowHeight < boundSize.height )
          {
            flowHeight = boundSize.height;
          }
        }
        else
        {
          // Lay out begins when we get our first non-flow widget.
          yLocation += flowHeight;
          if( child instanceof RowIteratorFooterPanel )
          {
            // Footer panels require _panel to be an IteratedPCFWidgetContainerView. The extra
            // offset separates the footer from the rows above it.
            yLocation += ((IteratedPCFWidgetContainerView) _panel).getFooterOffset();
          }
          // Shifting by _maxLeftOutset minus this child's left outset lines up the content edges.
          // A child with outset 2, when the maximum is 5, moves 3 pixels right.
          child.setLocation( xLocation + _maxLeftOutset - outset.left, yLocation );
          Dimension boundSize = getBoundSize( child );
          if( !(child instanceof DontStretchMe) )
          {
            // Stretched children get the widest content width plus their own outsets.
            // DontStretchMe children keep their bound width.
            boundSize.width = _maxWidgetWidth + outset.left + outset.right;
          }
          child.setSize( boundSize );
          // The advance uses the height actually applied by setSize.
          yLocation += child.getHeight() + getVerticalPadding();
          flowLeft = 0;
          flowHeight = 0;
        }
      }
    }
  }
}
