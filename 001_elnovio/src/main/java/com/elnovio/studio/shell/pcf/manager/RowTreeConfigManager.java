/*
 * Renders a row tree node in the editor the same way the row iterator is rendered: as a vertical
 * IteratedPCFWidgetContainerPanel with iterator header and footer panels and tightened border
 * insets. Its add and remove overrides skip any child whose node's parent is a ColumnFacetTypeNode
 * and pass every other child to the base class. The remaining methods supply the icon, the display
 * name, a new RowTreeNode and the ROW_AND_CELL_LAYOUT category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.ColumnFacetTypeNode;
import com.elnovio.pl.web.schema.current.RowTreeNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.IteratedPCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.RowIteratorFooterPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.RowIteratorHeaderPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.WidgetDropTarget;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class RowTreeConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 final PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints,
                                                 PCFBuilder builder) {
    // Asking for IteratedPCFWidgetContainerPanel gives a panel whose view accepts header and
    // footer panels.
    IteratedPCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, IteratedPCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    // The header, the footer and the layout change are all skipped when no view was created.
    if (panel.getView() != null) {
      // A tree reuses the row iterator's header and footer classes, built from this node and its
      // panel.
      panel.getView().setHeaderPanel(new RowIteratorHeaderPanel(configToRender, panel));
      panel.getView().setFooterPanel(new RowIteratorFooterPanel(configToRender, panel));
      // This cast throws if the view's layout is not a BaseSpacedLayout.
      BaseSpacedLayout layout = (BaseSpacedLayout) panel.getView().getLayout();
      layout.ignoreBorderInsets(4, 8);
    }
    return panel;
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/row_tree.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("RowTreeConfigManager.Row_Tree");
  }

  public PLXMLNode createNewConfig() {
    return new RowTreeNode();
  }

  /**
   * A child with a null parent still passes the test, so only a child whose parent is a
   * ColumnFacetTypeNode is kept out of super.addNodeUI.
   */
  @Override
  public void addNodeUI(PCFBuilder builder, XMLNodePanel newComponent, WidgetDropTarget widgetDropTarget, PCFWidgetContainerPanel pcfWidgetContainerPanel) {
    //skip nodes whose parent is a ColumnFacet
    if(newComponent.getNode().getParent() == null || !(newComponent.getNode().getParent() instanceof ColumnFacetTypeNode)){
      super.addNodeUI(builder, newComponent, widgetDropTarget, pcfWidgetContainerPanel);
    }
  }

  /**
   * Uses the same test as addNodeUI, so add and remove treat exactly the same children alike.
   */
  @Override
  public void removeNodeUI(XMLNodePanel panelToRemove, WidgetDropTarget widgetTargetAfter, PCFWidgetContainerPanel pcfWidgetContainerPanel) {
    //skip nodes whose parent is a ColumnFacet
    if (panelToRemove.getNode().getParent() == null || !(panelToRemove.getNode().getParent() instanceof ColumnFacetTypeNode)) {
      super.removeNodeUI(panelToRemove, widgetTargetAfter, pcfWidgetContainerPanel);
    }
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.ROW_AND_CELL_LAYOUT;
  }
}
