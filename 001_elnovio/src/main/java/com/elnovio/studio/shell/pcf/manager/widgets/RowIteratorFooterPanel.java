/*
 * Builds the footer strip under a row iterator in the page editor, with one Swing cell per column
 * index taken from the cell children of the row nodes found under the configured node. For each
 * index, the first row that has a cell there claims it. A cell with an explicit column footer is
 * rendered as its own node panel. A cell with a footer label attribute gets a gray proxy cell
 * holding the evaluated label. A cell with neither gets a lighter-bordered empty cell that still
 * takes drops. The base class calls createCells from its constructor and again on every change
 * notification.
 */
package com.elnovio.studio.shell.pcf.manager.widgets;

import com.elnovio.pl.web.schema.current.AbstractCellNode;
import com.elnovio.pl.web.schema.current.CellIteratorNode;
import com.elnovio.pl.web.schema.current.CellNode;
import com.elnovio.pl.web.schema.current.CellTypeNode;
import com.elnovio.pl.web.schema.current.ColumnFacetTypeNode;
import com.elnovio.pl.web.schema.current.ColumnFooterNode;
import com.elnovio.pl.web.schema.current.RowNode;
import com.elnovio.studio.shell.pcf.manager.StudioPCFConfigManager;
import com.elnovio.studio.shell.pcf.manager.StudioPCFRenderingKit;

import gw.xml.XMLNodePredicate;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.iteration.InstanceOfPredicate;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class RowIteratorFooterPanel extends RowIteratorHeaderFooterPanel
{
  public RowIteratorFooterPanel(PLXMLNode config, IteratedPCFWidgetContainerPanel containerPanel)
  {
    super(config, containerPanel);
  }

  /**
   * Slots are child indexes within a row, so a cell iterator leaves its index empty unless another
   * row fills it. For example, a single row with children [cell, cellIterator, cell] gives cells
   * at slots 0 and 2 and a blank JPanel at slot 1.
   */
  protected void createCells()
  {
    // This method reruns on every node change, so panels from the previous build must go first or
    // they would keep their slots.
    _cells.clear();
    // These managers decide which widgets the drop targets in generated proxy cells accept.
    List<StudioPCFConfigManager>  managers = StudioPCFRenderingKit.instance().getConfigManagersForClass( CellTypeNode.class );
    // Rows are visited in the order findAll returns them, and that order decides which row claims
    // a shared index.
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
          // Pads with nulls so set(i) is legal; with size 1 and i = 3, three nulls are added to
          // reach size 4.
          while( _cells.size() <= i )
          {
            _cells.add( null );
          }
          // An earlier row already owns this column, and later rows never replace it.
          if( _cells.get( i ) != null )
          {
            continue;
          }
          ColumnFooterNode explicitFooter = (ColumnFooterNode) child.getChildElement( CellTypeNode.COLUMN_FOOTER );
          if( explicitFooter != null )
          {
            // The footer's nested cell is rendered as a full node panel, and its proxy parent is
            // set to the column's cell node.
            PLXMLNode explicitFooterCell = (PLXMLNode) explicitFooter.getChildElement( ColumnFacetTypeNode.ABSTRACT_CELL );
            XMLNodePanel cellPanel = StudioPCFConfigManager.renderConfig( explicitFooterCell, _containerPanel, null, null, _containerPanel.getPCFBuilder() );
            cellPanel.setProxyNodeParent( child );
            _cells.set( i, cellPanel.getView() );
          }
          else
          {
            // A footer label without an explicit footer node gets a proxy cell showing the
            // evaluated label text.
            String labelExpr = child.getAttributeValue( CellNode.FOOTER_LABEL );
            if( labelExpr != null )
            {
              JPanel headerCell = createHeaderFooterCell( managers, new ColumnFooterNode(), CellTypeNode.COLUMN_FOOTER, child );
              headerCell.add( new JLabel( StudioPCFConfigManager.evalExpr( labelExpr, labelExpr ) ) );
              _cells.set( i, headerCell );
            }
            else
            {
              // No footer node and no label: an empty light-gray cell that still acts as a drop
              // target for creating a footer.
              _cells.set( i, createAbsentHeaderFooterCell( managers, new ColumnFooterNode(), CellTypeNode.COLUMN_FOOTER, child ) );
            }
          }
        }
      }
    }

    // The row is emptied and refilled in slot order, so component order matches column index.
    _row.removeAll();
    for( JPanel cell : _cells )
    {
      if( cell != null )
      {
        // Node panel views are attached through their controller's reparentView rather than added
        // directly.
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
        // A blank placeholder keeps later cells at their column positions.
        _row.add( new JPanel() );
      }
    }
  }

}
