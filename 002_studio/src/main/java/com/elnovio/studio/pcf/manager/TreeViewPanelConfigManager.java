/*
 * Renders a tree view panel as a container panel from the inherited createBasicContainerPanel. It
 * uses VERTICAL direction, no size argument and no further styling, and is listed under tree
 * views.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;

public class TreeViewPanelConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // VERTICAL is passed here, while every toolbar container in this package passes HORIZONTAL.
    return createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
  }

  public ImageIcon getIcon() {
    return PCFIcons.TREE_VIEW_PANEL;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("TreeViewPanelConfigManager.Tree_View_Panel");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.TREE_VIEWS;
  }

  /**
   * Returns true unconditionally, as ToolbarWidgetConfigManager does.
   */
  @Override
  public boolean isAutoInsertable() {
    return true;
  }


}
