/*
 * Handles a tree-view panel node, which renders as a vertical container panel built entirely by
 * the inherited createBasicContainerPanel, with no further styling. New configs start as an empty
 * TreeViewPanelNode. The icon, display name and TREE_VIEWS category describe the widget, and
 * isAutoInsertable reports true.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.TreeViewPanelNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class TreeViewPanelConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints,
                                                 PCFBuilder builder) {
    // Unlike the toolbar manager, no size argument is passed here. No null-view check is needed
    // because nothing is done to the returned panel.
    return createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);

  }


  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/tree_view_panel.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("TreeViewPanelConfigManager.Tree_View_Panel");
  }

  public PLXMLNode createNewConfig() {
    return new TreeViewPanelNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.TREE_VIEWS;
  }

  /**
   * Reports true from this inherited method for tree-view panel nodes.
   */
  @Override
  public boolean isAutoInsertable() {
    return true;
  }
}
