/*
 * Vertical layout for list views that also works out a width for each column. getSize finds every
 * row view under the panel. For each cell in a row, it records the widest cell seen at that cell's
 * column index, then defers to the vertical layout for the size itself. getCellSize reads those
 * widths back, and getCellIndex counts colspans, so a cell after a spanning cell lands in the
 * right column.
 */
package com.elnovio.studio.shell.pcf.manager.layout;

import com.elnovio.pl.web.schema.current.CellNode;
import com.elnovio.pl.web.schema.current.CellTypeNode;
import com.elnovio.pl.web.schema.current.RowNode;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanelView;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanelView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

class ListViewLayout extends VerticallySpacedLayout {

  /**
   * Widest cell per column index, rebuilt from scratch on each getSize call.
   */
  private List<Integer> _cellSizes = new ArrayList<Integer>();

  ListViewLayout( JPanel panel ) {
    super( panel );
  }

  @Override
  protected Dimension getSize() {
    _cellSizes.clear();

    ArrayList<XMLNodePanelView> rows = new ArrayList<XMLNodePanelView>();
    findChildPanels( _panel,  rows, RowNode.class );
    for ( XMLNodePanelView row : rows ) {
      List<XMLNodePanelView> cells = new ArrayList<XMLNodePanelView>();
      findChildPanels( row, cells, CellTypeNode.class );
      for ( XMLNodePanelView cell : cells ) {
        int width = Math.max( cell.getPreferredSize().width, cell.getMinimumSize().width );
        int i = getCellIndex( row, cell );
        // Pads with zeros until index i exists.
        while( _cellSizes.size() <= i ) {
          _cellSizes.add( 0 );
        }
        // Only a spanning cell's first column takes its width; for example, a colspan 2 cell at
        // index 0 widens column 0 only.
        _cellSizes.set( i, Math.max( _cellSizes.get( i ), width ) );
      }
    }

    return super.getSize();
  }

  int getCellSize( int i ) {
    // A column that was never seen reports 0.
    if( i >= _cellSizes.size() )
      return 0;

    return _cellSizes.get( i );
  }

  public static int getCellIndex( Container row, Component cell ) {
    // For example, cells with colspans 2, 1 and 1 get indices 0, 2 and 3; a cell not found gives
    // -1. Other containers use the plain child position, which is also -1 when absent.
    if( row instanceof PCFWidgetContainerPanelView ) {
      List<XMLNodePanelView> cells = new ArrayList<XMLNodePanelView>();
      findChildPanels( row, cells, CellTypeNode.class );
      int i = 0;
      for ( XMLNodePanelView cell_ : cells ) {
        if( cell_ == cell )
          return i;
        i += getColumnSpan( cell_ );
      }
      return -1;
    }
    else {
      return ArrayUtils.indexOf( row.getComponents(), cell );
    }
  }

  static int getColumnSpan( XMLNodePanelView cell ) {
    // A missing, blank or non-numeric colspan counts as 1; any other integer is used as given.
    String colspan = cell.getController().getNode().getAttributeValue( CellNode.COLSPAN );
    int c = 1;
    if( StringUtils.isNotBlank( colspan ) )
    {
      try {
        c = Integer.parseInt( colspan );
      }
      catch( NumberFormatException nfe ) {
        c = 1;
      }
    }
    return c;
  }
}
