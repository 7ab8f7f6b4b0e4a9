/*
 * Builds the footer strip of an iterated row widget. For each cell position in the rows found
 * under the configured node, it renders the cell's explicit column footer text cell if it has one.
 * Otherwise it shows a proxy cell that holds the cell's footer label attribute and a drop target
 * for adding a footer. Cells are indexed by tag position, and the first row that fills a position
 * wins. The list is then laid into the shared row panel by fillRow, which the header panel also
 * uses.
 */
package com.elnovio.studio.pcf.manager.widgets;

import com.elnovio.pcf.schema.pl.elements.AbstractCellNode;
import com.elnovio.pcf.schema.pl.elements.CellIteratorNode;
import com.elnovio.pcf.schema.pl.elements.CellTypeNode;
import com.elnovio.pcf.schema.pl.elements.ColumnFooterNode;
import com.elnovio.pcf.schema.pl.elements.RowNode;
import com.elnovio.studio.pcf.PCFNodeNameCache;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.IRefreshable;
import com.elnovio.studio.pcf.manager.RefreshableLabel;
import com.elnovio.studio.pcf.manager.StudioPCFConfigManager;
import com.elnovio.studio.pcf.manager.StudioPCFRenderingKit;
import com.intellij.psi.xml.XmlTag;

import java.util.List;

import javax.swing.JPanel;

public class RowIteratorFooterPanel extends RowIteratorHeaderFooterPanel {
  public RowIteratorFooterPanel(XmlTag config, IteratedPCFWidgetContainerPanel parent) {
    super(config, parent);
  }

  protected void createCells() {
    // createCells runs from the superclass constructor and again on every nodeChanged, so the list
    // is rebuilt from nothing each time.
    _cells.clear();

    // These are the config managers registered for the cell type element, and they become the set
    // of widgets each footer drop target accepts.
    List<StudioPCFConfigManager> managers = StudioPCFRenderingKit.getInstance(_node.getProject()).getConfigManagersForNode(PCFNodeNameCache.instance.classToElementName(CellTypeNode.class));

    // copy footers from corresponding column
    List<XmlTag> rows = PCFPsiUtil.findAllOfType(_node, RowNode.class);
    for (XmlTag row : rows) {
      XmlTag[] rowKids = row.getSubTags();

      // The index i is the tag's position within the row, not a count of cells, so non-cell kids
      // leave gaps. For example, kids [cell, cellIterator, cell] fill slots 0 and 2 and leave slot
      // 1 null.
      for (int i = 0; i < rowKids.length; i++) {
        XmlTag child = rowKids[i];

        if (!PCFPsiUtil.instanceOf(child, CellIteratorNode.class)
                && PCFPsiUtil.instanceOf(child, AbstractCellNode.class)) {
          // Padding with nulls keeps set(i) in range; for example, size 1 with i = 2 adds two
          // nulls.
          while (_cells.size() <= i) {
            _cells.add(null);
          }

          // Only the first row that has a cell at this position fills the slot, and later rows at
          // the same index are skipped.
          if (_cells.get(i) == null) {
            XmlTag explicitFooter = PCFPsiUtil.getChildElement(child, CellTypeNode.COLUMN_FOOTER);

            if (explicitFooter != null) {
              XmlTag explicitFooterCell = PCFPsiUtil.getChildElement(explicitFooter, ColumnFooterNode.TEXT_CELL);
              // A column footer without a text cell leaves the slot null, and fillRow shows it as
              // a blank panel.
              if (explicitFooterCell != null) {
                XMLNodePanel cellPanel = StudioPCFConfigManager.renderConfig(explicitFooterCell, _containerPanel, null, null, _containerPanel.getPCFBuilder());
                cellPanel.setProxyNodeParent(child);
                _cells.set(i, cellPanel.getView());
              }
            } else {
              // With no footer yet, a new column footer element is created and handed to the drop
              // target as its proxy node.
              XmlTag columnFooterNode = PCFPsiUtil.createNode(_node, PCFNodeNameCache.instance.classToElementName(ColumnFooterNode.class));
              NodePanelProxy headerCell = createHeaderFooterCell(managers, columnFooterNode, CellTypeNode.COLUMN_FOOTER, child);

              RefreshableLabel label = new RefreshableLabel(child, CellTypeNode.FOOTER_LABEL.getAttributeName(), null);
              headerCell.add(label);
              headerCell.getTargetNode().getView().addRefreshable(label);

              // The border follows the footer label attribute: light gray when it is absent and
              // black when it is set. It is re-evaluated on each refresh of the cell's view and
              // applied once right away.
              IRefreshable borderRefresher = () -> headerCell.setBorder(
                      PCFPsiUtil.getAttributeValue(child, CellTypeNode.FOOTER_LABEL.getAttributeName()) == null ?
                              getEmptyDisabledBorder() : getEnabledBorder());
              headerCell.getTargetNode().getView().addRefreshable(borderRefresher);
              borderRefresher.refresh();

              _cells.set(i, headerCell);
            }
          }
        }
      }
    }

    // The old components are removed first so that rebuilding does not add cells twice.
    _row.removeAll();
    fillRow(_cells, _row);
  }

  /**
   * Adds cells in list order. Node panel views are reparented through their controller rather than
   * added directly, and null slots become empty panels so that later columns keep their position.
   */
  public static void fillRow(List<JPanel> cells, JPanel row) {
    for (JPanel cell : cells) {
      if (cell != null) {
        if (cell instanceof XMLNodePanelView) {
          ((XMLNodePanelView) cell).getController().reparentView(row, null);
        } else {
          row.add(cell);
        }
      } else {
        row.add(new JPanel());
      }
    }
  }
}
