/*
 * Sizes a list view as a vertical stack of rows, after first working out one width per column. It
 * visits every row node panel below the panel, finds each row's cell panels, and keeps the widest
 * cell seen at each starting column index. Row layouts read these widths through getCellSize so
 * cells in different rows line up. Column indices count column spans, which getColumnSpan reads
 * from each cell's XML attribute.
 */
package com.elnovio.studio.pcf.manager.layout;

import com.elnovio.pcf.schema.pl.elements.CellTypeNode;
import com.elnovio.pcf.schema.pl.elements.RowNode;
import com.elnovio.pcf.schema.pl.elements.ValueCellTypeNode;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanelView;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanelView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Layout Manager that is placed on a ListViewPanel.
 * Determines the proper size for its children by aggregating across all of its children's cells.
 */
class ListViewLayout extends VerticallySpacedLayout {

  /**
   * Widest cell per starting column; a spanning cell's width is recorded only at its first column.
   */
  private List<Integer> _cellSizes = new ArrayList<Integer>();


  ListViewLayout(JPanel columnPanel) {
    super(columnPanel);
  }


  @Override
  protected Dimension getSize() {
    // Rebuilt on each size pass, so columns that lost cells or narrowed do not keep old widths.
    _cellSizes.clear();
    List<XMLNodePanelView> rowPanels = new ArrayList<XMLNodePanelView>();
    findChildPanels(_panel, rowPanels, RowNode.class);
    for (XMLNodePanelView rowPanel : rowPanels) {
      List<XMLNodePanelView> cellPanels = new ArrayList<XMLNodePanelView>();
      findChildPanels(rowPanel, cellPanels, CellTypeNode.class);

      for (XMLNodePanelView cellPanel : cellPanels) {
        int width = Math.max(cellPanel.getPreferredSize().width, cellPanel.getMinimumSize().width);

        // get the column index of this cellPanel, accounting for the column spans of preceding cells
        int i = getCellIndex(rowPanel, cellPanel);

        // pad any missing entries in the list
        while (_cellSizes.size() <= i) {
          _cellSizes.add(0);
        }
        _cellSizes.set(i, Math.max(_cellSizes.get(i), width));
      }
    }

    // Column widths are filled in before the rows are measured here, so the row layouts read this
    // pass's widths.
    return super.getSize();
  }

  /**
   * Columns past the last recorded cell report zero width.
   */
  int getCellSize(int index) {
    if (index >= _cellSizes.size()) {
      return 0;
    }

    return _cellSizes.get(index);
  }


  /**
   * For container panels the index is the sum of the spans of earlier cells: spans 2, 1, 1 give
   * indices 0, 2, 3, and a cell not found gives -1. Other containers use the cell's position among
   * direct children.
   */
  public static int getCellIndex(Container container, Component cell) {
    if (container instanceof PCFWidgetContainerPanelView) {
      List<XMLNodePanelView> cellPanels = new ArrayList<XMLNodePanelView>();
      findChildPanels(container, cellPanels, CellTypeNode.class);

      int index = 0;
      for (XMLNodePanelView cellPanel : cellPanels) {
        if (cellPanel == cell) {
          return index;
        }
        index += getColumnSpan(cellPanel);
      }

      return -1;
    } else {
      return ArrayUtils.indexOf(container.getComponents(), cell);
    }
  }


  /**
   * A blank or non-numeric attribute yields 1, while "3" yields 3.
   */
  static int getColumnSpan(XMLNodePanelView cellPanel) {
    String colSpan = PCFPsiUtil.getAttributeValue(cellPanel.getController().resolveXmlNode(), ValueCellTypeNode.COLSPAN.getAttributeName());
    int columns = 1;
    if (StringUtils.isNotBlank(colSpan)) {
      try {
        columns = Integer.parseInt(colSpan);
      } catch (NumberFormatException e) {
        columns = 1;
      }
    }
    return columns;
  }
}
