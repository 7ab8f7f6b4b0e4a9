/*
 * Builds the header strip of an iterated row. It creates one proxy cell per column position found
 * in the rows under the configured node. Each cell holds a label bound to the cell tag and a drop
 * target, with a black border when the cell has a label attribute and a light gray one otherwise.
 * It uses the footer's rule of indexing by tag position with the first row winning, and lays out
 * through RowIteratorFooterPanel.fillRow.
 */
package com.elnovio.studio.pcf.manager.widgets;

import com.elnovio.pcf.schema.pl.elements.AbstractCellNode;
import com.elnovio.pcf.schema.pl.elements.CellIteratorNode;
import com.elnovio.pcf.schema.pl.elements.CellTypeNode;
import com.elnovio.pcf.schema.pl.elements.RowNode;
import com.elnovio.pcf.schema.pl.elements.ValueCellTypeNode;
import com.elnovio.studio.pcf.PCFNodeNameCache;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.IRefreshable;
import com.elnovio.studio.pcf.manager.RefreshableLabel;
import com.elnovio.studio.pcf.manager.StudioPCFConfigManager;
import com.elnovio.studio.pcf.manager.StudioPCFRenderingKit;
import com.intellij.psi.xml.XmlTag;

import java.util.List;

public class RowIteratorHeaderPanel extends RowIteratorHeaderFooterPanel {
  public RowIteratorHeaderPanel(XmlTag config, IteratedPCFWidgetContainerPanel parent) {
    super(config, parent);
  }

  protected void createCells() {
    _cells.clear();

    List<StudioPCFConfigManager> managers = StudioPCFRenderingKit.getInstance(_node.getProject()).getConfigManagersForNode(PCFNodeNameCache.instance.classToElementName(CellTypeNode.class));

    // copy labels from corresponding labels in the row
    List<XmlTag> rows = PCFPsiUtil.findAllOfType(_node, RowNode.class);
    for (XmlTag row : rows) {
      XmlTag[] rowKids = row.getSubTags();

      for (int i = 0; i < rowKids.length; i++) {
        XmlTag child = rowKids[i];

        if (!PCFPsiUtil.instanceOf(child, CellIteratorNode.class)
                && PCFPsiUtil.instanceOf(child, AbstractCellNode.class)) {
          // Padding keeps the list index equal to the tag position, and the gaps appear as blank
          // panels.
          while (_cells.size() <= i) {
            _cells.add(null);
          }

          if (_cells.get(i) == null) {
            // The proxy node and field are null, so unlike the footer, no header element is
            // created here.
            NodePanelProxy headerCell = createHeaderFooterCell(managers, null, null, child);

            // Uses the two-argument RowIteratorLabel form, whereas the footer names the footer
            // label attribute.
            RefreshableLabel headerLabel = new RefreshableLabel(child, null ); // todo search for meaningful labels?
            headerCell.add(headerLabel);
            headerCell.getTargetNode().getView().addRefreshable(headerLabel);

            // Checks the cell's LABEL attribute on every refresh of the cell's view, and the
            // direct call below sets the border for the first paint.
            IRefreshable borderRefresher = () -> headerCell.setBorder(PCFPsiUtil.getAttributeValue(child, ValueCellTypeNode.LABEL.getAttributeName()) == null ? getEmptyDisabledBorder() : getEnabledBorder());
            headerCell.getTargetNode().getView().addRefreshable(borderRefresher);
            borderRefresher.refresh();

            _cells.set(i, headerCell);   // todo - if label is not blank, add it to the node and ... put it into the _cells.
          }
        }
      }
    }

    // Clearing the row first keeps the components from being added a second time.
    _row.removeAll();
    RowIteratorFooterPanel.fillRow(_cells, _row);
  }
}
