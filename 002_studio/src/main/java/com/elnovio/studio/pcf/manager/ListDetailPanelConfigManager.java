/*
 * Renders a list-detail panel tag as a vertical container panel with a fixed preferred size, and
 * supplies the icon, localized name and category the designer shows for it. Building the panel and
 * its children is left to the inherited createBasicContainerPanel.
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
import java.awt.Dimension;

import javax.swing.ImageIcon;

public class ListDetailPanelConfigManager extends StudioPCFConfigManager{
  
  @Override public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent,
      Object viewConstraints, PCFBuilder builder) {
    PCFWidgetContainerPanel basicContainerPanel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent,
        viewConstraints);
    // Sets the preferred size to 250 pixels wide by 100 high, in place of any size the container's
    // layout would compute from its children.
    basicContainerPanel.getView().setPreferredSize(new Dimension(250, 100));
    return basicContainerPanel;
  }

  @Override public ImageIcon getIcon() {
    return PCFIcons.LIST_DETAIL_PANEL;
  }

  @Override public String getWidgetName() {
    return PCFBundle.message("ListDetailPanelConfigManager.List_Detail_Panel");
  }

  @Override public WidgetCategory getCategory() {
    return WidgetCategory.SPECIAL_PANELS;
  }
  
}
