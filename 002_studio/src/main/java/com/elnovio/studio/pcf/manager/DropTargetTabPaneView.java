/*
 * Draws the tab pane as a horizontal strip of tab views and drop target views above a single
 * content area. The controller calls setContentPanel to swap in the selected tab's content view,
 * or a blank white placeholder when there is none; addTab and removeTab reparent tab views into or
 * out of the strip. The inner layout class places the strip at its preferred height across the
 * full inner width and gives the content area whatever height remains. Preferred and minimum sizes
 * both come from the strip's preferred size and the content panel's minimum size, plus the border
 * insets.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanelView;
import com.elnovio.studio.pcf.manager.widgets.WidgetDropTargetView;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanelView;
import com.elnovio.studio.util.StudioUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

import org.apache.commons.lang.ArrayUtils;

public class DropTargetTabPaneView extends PCFWidgetContainerPanelView
{
  /**
   * Tab views and drop target views are interleaved here, so the index-based add methods count
   * both kinds.
   */
  private JPanel _tabContainer;
  /**
   * Either the placeholder or the selected tab's content view; never null after the constructor,
   * which layoutContainer and getContentSize rely on.
   */
  private JPanel _contentPanel;

  public DropTargetTabPaneView( XMLNodePanel controller )
  {
    super( controller );
    setLayout( new DropTargetTabLayout() );
    _tabContainer = new JPanel();
    _tabContainer.setBorder( BorderFactory.createEmptyBorder());
    _tabContainer.setLayout( BaseSpacedLayout.createLayout( Direction.HORIZONTAL, _tabContainer ) );
    _tabContainer.setOpaque( false );
    add( _tabContainer );
    // The placeholder gives the content area a size before any tab is selected.
    addEmptyContentPanel();
  }

  private void addEmptyContentPanel()
  {
    _contentPanel = new JPanel();
    // getContentSize reads this minimum, so the empty pane's computed size includes at least 400
    // by 75 for the content area.
    _contentPanel.setMinimumSize( new Dimension( 400, 75 ) );
    _contentPanel.setBackground( Color.WHITE );
    _contentPanel.setBorder( new LineBorder( XMLNodeTab.SELECTED_CARD_COLOR ) );
    add( _contentPanel );
  }

  /**
   * Uses the minimum size rather than the preferred size, so the computed pane size follows the
   * content's minimum.
   */
  private Dimension getContentSize()
  {
    Dimension maxContentSize = _contentPanel.getMinimumSize();
    return maxContentSize;
  }

  void setContentPanel( XMLNodePanelView contentPanel )
  {
    // The current content is removed first so only one content component sits in this view at a
    // time; a null argument builds a fresh placeholder.
    if( _contentPanel != null )
    {
      remove( _contentPanel );
    }
    if( contentPanel != null )
    {
      _contentPanel = contentPanel;
      // The CENTER constraint is ignored by DropTargetTabLayout, which positions _contentPanel
      // through the field rather than by constraint.
      contentPanel.getController().reparentView( this, BorderLayout.CENTER );
    }
    else
    {
      addEmptyContentPanel();
    }
    // Validating and repainting from the root pane re-lays out every enclosing container after the
    // swap, since the pane's size may change.
    JRootPane pane = StudioUtilities.rootPaneForComponent( this );
    if( pane != null )
    {
      pane.validate();
      pane.repaint();
    }
  }

  public void addTab( XMLNodePanel tab )
  {
    tab.reparentView( _tabContainer, null );
  }

  public void removeTab( XMLNodePanel node )
  {
    node.reparentView( null, null );
  }

  public void addDropTarget( WidgetDropTargetView view, int index )
  {
    _tabContainer.add( view, index );
  }

  public void addDropTargetAfter( WidgetDropTargetView view, XMLNodePanelView toAddAfter )
  {
    // If toAddAfter is not in the strip, indexOf gives -1, so the target goes in at index 0.
    _tabContainer.add( view, ArrayUtils.indexOf( _tabContainer.getComponents(), toAddAfter ) + 1 );
  }

  public void addDropTarget( WidgetDropTargetView view )
  {
    _tabContainer.add( view );
  }

  public void removeDropTarget( WidgetDropTargetView view )
  {
    _tabContainer.remove( view );
  }

  public void replaceTab( IXMLNodeTabView oldTab, IXMLNodeTabView newTab )
  {
    // If oldTab is not in the strip the index is -1, and Container.add with -1 appends newTab at
    // the end.
    int index = ArrayUtils.indexOf( _tabContainer.getComponents(), oldTab );
    _tabContainer.remove( (XMLNodePanelView)oldTab );
    _tabContainer.add( (XMLNodePanelView)newTab, index );
  }

  @Override
  public Rectangle getBounds()
  {
    Rectangle bounds = super.getBounds();
    if( bounds.getHeight() == 0 )
    {
      int i = 0;
    }
    return bounds;
  }

  @Override
  protected void clearCachedSize()
  {
    // The strip's layout keeps its own cached size, so it is cleared too; otherwise the strip's
    // preferred height would stay stale.
    super.clearCachedSize();
    ((BaseSpacedLayout)_tabContainer.getLayout()).clearCachedSize();
  }

  /**
   * Ignores added components and their constraints and lays out only the two fields, strip on top
   * and content below.
   */
  private class DropTargetTabLayout implements LayoutManager
  {
    public void addLayoutComponent( String name, Component comp )
    {
    }

    public void removeLayoutComponent( Component comp )
    {
    }

    public Dimension preferredLayoutSize( Container parent )
    {
      return getLayoutSize();
    }

    public Dimension minimumLayoutSize( Container parent )
    {
      return getLayoutSize();
    }

    /**
     * Example: with a strip of 300 by 24, a content minimum of 400 by 75 and a one-pixel border,
     * the width is max(300, 400) + 2 = 402 and the height is 24 + 75 + 2 = 101.
     */
    private Dimension getLayoutSize()
    {
      int height = 0;
      int width = 0;

      Insets insets = getBorderInsets();

      Dimension contentSize = getContentSize();
      height += _tabContainer.getPreferredSize().height;
      height += contentSize.height;
      height += (insets.top + insets.bottom);

      width = Math.max( _tabContainer.getPreferredSize().width, contentSize.width ) +
              (insets.left + insets.right);

      return new Dimension( width, height );
    }

    private Insets getBorderInsets()
    {
      Border brdr = getBorder();
      Insets insets;
      if( brdr != null )
      {
        insets = brdr.getBorderInsets( DropTargetTabPaneView.this );
      }
      else
      {
        insets = new Insets( 0, 0, 0, 0 );
      }
      return insets;
    }

    public void layoutContainer( Container parent )
    {
      Insets borderInsets = getBorderInsets();

      int innerWidth = parent.getWidth() - borderInsets.left - borderInsets.right;

      int tabContainerHeight = _tabContainer.getPreferredSize().height;
      _tabContainer.setBounds( borderInsets.left, borderInsets.top, innerWidth, tabContainerHeight );

      // If the pane is shorter than the strip plus the insets, this height goes negative.
      int contentHeight = parent.getHeight() - borderInsets.top - borderInsets.bottom - tabContainerHeight;
      _contentPanel.setBounds( borderInsets.left, borderInsets.top + tabContainerHeight, innerWidth, contentHeight );
    }
  }
}
