/*
 * Builds the header strip above a row iterator, with one Swing cell per column index taken from
 * the cell children of the row nodes under the configured node. For each index, the first row that
 * has a cell there claims it. An explicit column header is rendered as its own node panel.
 * Otherwise the cell's label attribute is shown in a gray proxy cell. A cell with no label gets a
 * lighter-bordered empty cell that accepts drops for creating a header. Rebuilding happens from
 * the base constructor and again on each change notification.
 */
package com.elnovio.studio.shell.pcf.manager.widgets;

import com.elnovio.pl.web.schema.current.AbstractCellNode;
import com.elnovio.pl.web.schema.current.CellIteratorNode;
import com.elnovio.pl.web.schema.current.CellNode;
import com.elnovio.pl.web.schema.current.CellTypeNode;
import com.elnovio.pl.web.schema.current.ColumnFacetTypeNode;
import com.elnovio.pl.web.schema.current.ColumnHeaderNode;
import com.elnovio.pl.web.schema.current.RowNode;
import com.elnovio.studio.shell.pcf.manager.StudioPCFConfigManager;
import com.elnovio.studio.shell.pcf.manager.StudioPCFRenderingKit;

import gw.xml.XMLNodePredicate;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.iteration.InstanceOfPredicate;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class RowIteratorHeaderPanel extends RowIteratorHeaderFooterPanel
{
  public RowIteratorHeaderPanel(PLXMLNode config, IteratedPCFWidgetContainerPanel containerPanel)
  {
    super( config, containerPanel );
  }

  /**
   * Slot i is the child's index within its row. Indexes held only by cell iterators, or by no cell
   * at all, end up as blank JPanels in the row.
   */
  protected void createCells()
  {
    // Reset so a rebuild after a change does not keep stale panels.
    _cells.clear();
    List<StudioPCFConfigManager>  managers = StudioPCFRenderingKit.instance().getConfigManagersForClass( CellTypeNode.class );
    // Row order from findAll decides which row's cell owns a shared column index.
    List<PLXMLNode> rows = _node.findAll( (XMLNodePredicate) new InstanceOfPredicate( RowNode.class ));
    for( PLXMLNode row : rows )
    {
      List<? extends PLXMLNode> rowKids = row.getChildren();
      for( int i = 0; i < rowKids.size(); i++ )
      {
        PLXMLNode child = rowKids.get( i );
        if( child instanceof CellIteratorNode )
        {
          continue;
        }
        if( child instanceof AbstractCellNode )
        {
          // Grows the list with nulls up to index i; for example, an empty list and i = 2 gets
          // three nulls.
          while( _cells.size() <= i )
          {
            _cells.add( null );
          }
          // Already claimed by an earlier row.
          if( _cells.get( i ) != null )
          {
            continue;
          }
          ColumnHeaderNode explicitHeader = (ColumnHeaderNode) child.getChildElement( CellTypeNode.COLUMN_HEADER );
          if( explicitHeader != null )
          {
            PLXMLNode explicitHeaderCell = (PLXMLNode) explicitHeader.getChildElement( ColumnFacetTypeNode.ABSTRACT_CELL );
            StudioPCFRenderingKit.getConfigManager( explicitHeader );
            // The header's nested cell becomes a full node panel whose proxy parent is the
            // column's cell node.
            XMLNodePanel cellPanel = StudioPCFConfigManager.renderConfig( explicitHeaderCell, _containerPanel, null, null, _containerPanel.getPCFBuilder() );
            cellPanel.setProxyNodeParent( child );
            _cells.set( i, cellPanel.getView() );
          }
          else
          {
            // The cell's ordinary label attribute is used as the column header text when no
            // explicit header exists.
            String labelExpr = child.getAttributeValue( CellNode.LABEL );
            if( labelExpr != null )
            {
              JPanel headerCell = createHeaderFooterCell( managers, new ColumnHeaderNode(), CellTypeNode.COLUMN_HEADER, child );
              headerCell.add( new JLabel( StudioPCFConfigManager.evalExpr( labelExpr, labelExpr ) ) );
              _cells.set( i, headerCell );
            }
            else
            {
              // Neither header nor label: an empty light-gray drop-target cell.
              _cells.set( i, createAbsentHeaderFooterCell( managers, new ColumnHeaderNode(), CellTypeNode.COLUMN_HEADER, child ) );
            }
          }
        }
      }
    }
    // Rebuilt in slot order so component order matches column index.
    _row.removeAll();
    for( JPanel cell : _cells )
    {
      if( cell != null )
      {
        if( cell instanceof XMLNodePanelView )
        {
          ((XMLNodePanelView) cell).getController().reparentView( _row, null );
        }
        else
        {
          _row.add( cell );
        }
      }
      else
      {
        // A blank placeholder keeps later columns aligned.
        _row.add( new JPanel() );
      }
    }
  }

}
