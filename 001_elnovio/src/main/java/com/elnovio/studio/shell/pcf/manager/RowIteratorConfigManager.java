/*
 * Renders a row iterator node as a vertical, iterated container panel in the editor. The base
 * helper creates the panel; when the panel has a view, this code adds a header and a footer built
 * from the node and tightens the layout's border insets. The add and remove overrides stop child
 * panels whose parent node is a ColumnFacetTypeNode from reaching the base class's UI handling, so
 * those children are neither inserted into nor removed from this container's view. The remaining
 * methods give the icon, the name, a new RowIteratorNode and the ROW_AND_CELL_LAYOUT category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.ColumnFacetTypeNode;
import com.elnovio.pl.web.schema.current.RowIteratorNode;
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

public class RowIteratorConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 final PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints,
                                                 PCFBuilder builder) {

    // Passing IteratedPCFWidgetContainerPanel.class makes the helper return that panel type, which
    // is what allows the header and footer to be set on its view.
    IteratedPCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, IteratedPCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    // A panel without a view is returned bare, with no header, no footer and no layout change.
    if (panel.getView() != null) {
      panel.getView().setHeaderPanel(new RowIteratorHeaderPanel(configToRender, panel));
      panel.getView().setFooterPanel(new RowIteratorFooterPanel(configToRender, panel));
      // The cast assumes the helper always installs a BaseSpacedLayout; any other layout would
      // throw ClassCastException here.
      BaseSpacedLayout layout = (BaseSpacedLayout) panel.getView().getLayout();
      // The same (4, 8) arguments are used by the row set, row set ref and row tree managers.
      layout.ignoreBorderInsets(4, 8);
    }
    return panel;
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/row_iterator.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("RowIteratorConfigManager.Row_Iterator");
  }

  public PLXMLNode createNewConfig() {
    return new RowIteratorNode();
  }

  /**
   * The condition lets a child through when its node has no parent or has a parent of any type
   * other than ColumnFacetTypeNode. For example, a child under a ColumnFacetTypeNode is skipped,
   * while a child under a RowNode reaches super.addNodeUI.
   */
  @Override
  public void addNodeUI(PCFBuilder builder, XMLNodePanel newComponent, WidgetDropTarget widgetDropTarget, PCFWidgetContainerPanel pcfWidgetContainerPanel) {
    //skip nodes whose parent is a ColumnFacet
    if(newComponent.getNode().getParent() == null || !(newComponent.getNode().getParent() instanceof ColumnFacetTypeNode)){
      super.addNodeUI(builder, newComponent, widgetDropTarget, pcfWidgetContainerPanel);
    }
  }

  /**
   * Uses the same test as addNodeUI, so any panel that add skipped is also skipped on removal; the
   * two conditions must be changed together.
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
