package com.elnovio.studio.shell.pcf.manager.layout;

import com.elnovio.pl.web.schema.current.CellTypeNode;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.WidgetDropTargetView;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanelView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * This class will arrange column widget children of a WidgetContainer when the
 * widget is a ListViewRow and its parent is a ListView. It arranges
 * these children according to standard PCF arrangement rules.
 */
class ListViewRowLayout extends HorizontallySpacedLayout
{
  private ListViewLayout _lvLayout;

  /**
   * Accepts an XMLNodePanelView or any descendant of one. Otherwise it throws
   * IllegalArgumentException. The PCF parent is read from the nearest such panel's controller.
   */
  ListViewRowLayout( JPanel containerPanel )
  {
    super( containerPanel );

    PCFWidgetContainerPanel cwc;
    if( containerPanel instanceof XMLNodePanelView )
    {
      cwc = ((XMLNodePanelView) containerPanel).getController().getParentPCFWidgetContainerPanel();
    }
    else
    {
      // Find an ancestor that is an XMLNodePanel so we can find its parent
      Container c;
      // The loop body is empty on purpose. The header walks up the AWT parents and stops at the
      // first XMLNodePanelView, or at null if there is none.
      for( c = containerPanel; c != null && !(c instanceof XMLNodePanelView); c = c.getParent() )
      {
        // target the ancestor XMLNodePanel...
      }
      if( c == null )
      {
        throw new IllegalArgumentException( "ListViewRowLayout can only be used on an XMLNodePanel or a descendant of an XMLNodePanel" );
      }
      cwc = ((XMLNodePanelView) c).getController().getParentPCFWidgetContainerPanel();
    }

    findLVLayout( cwc );
  }

  public ListViewRowLayout( JPanel containerPanel, PCFWidgetContainerPanel parentPanel )
  {
    super( containerPanel );

    findLVLayout( parentPanel );
  }

  /**
   * Walks up the PCF container chain to the first container whose view uses a ListViewLayout. If
   * none is found it throws, so after construction _lvLayout is never null.
   */
  private void findLVLayout( PCFWidgetContainerPanel parentPanel )
  {
    // Find the parental ListView
    PCFWidgetContainerPanel cwc = parentPanel;
    while( cwc != null && !(cwc.getView().getLayout() instanceof ListViewLayout) )
    {
      cwc = cwc.getParentPCFWidgetContainerPanel();
    }

    if( cwc == null )
    {
      throw new IllegalArgumentException( "ListViewRowLayout could not find parent ListViewLayout" );
    }

    _lvLayout = (ListViewLayout) cwc.getView().getLayout();
  }

  /**
   * Implement the LayoutSpacing notion of getBoundSize.
   * Cells may span several columns, so their width is the sum of the spanned
   * column widths plus the spacing between them.
   */
  protected Dimension getBoundSize( Component component )
  {
    Dimension size = super.getBoundSize( component );
    // This is the index of the first column the cell occupies. A spanning cell also reads the
    // columns after it.
    int i = ListViewLayout.getCellIndex( _panel, component );
    if( component instanceof XMLNodePanelView &&
        ((XMLNodePanelView) component).getController().getNode() instanceof CellTypeNode )
    {
      int cColumnSpan = ListViewLayout.getColumnSpan( (XMLNodePanelView) component );
      size.width = 0;
      for( int j = 0; j < cColumnSpan; j++ )
      {
        // Each spanned column adds its width plus a 4 pixel gap, and the last gap is removed
        // afterwards. For example, a span of 3 over widths 50, 60 and 70 gives 54 + 64 + 74 - 4 =
        // 188.
        size.width += (_lvLayout.getCellSize( i + j ) + 4);
      }
      size.width -= 4;
    }
    else if( component instanceof XMLNodePanelView || component instanceof WidgetDropTargetView )
    {
      // Sometimes we end up here in transitions and such.
    }
    else
    {
      // Components that are not node panels or drop targets take exactly one column's width.
      size.width = _lvLayout.getCellSize( i );
    }
    return size;
  }
}
