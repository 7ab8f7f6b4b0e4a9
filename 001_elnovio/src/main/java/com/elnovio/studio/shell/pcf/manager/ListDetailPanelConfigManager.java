/*
 * Registers the list-detail panel widget. It draws it as a plain PCFWidgetContainerPanel that
 * stacks its children vertically, and supplies its icon, display name, a new ListDetailPanelNode
 * and the special-panels category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.ListDetailPanelNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class ListDetailPanelConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // All layout work is done by the shared base helper; this override only picks the plain
    // container class and the vertical direction.
    return createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
  }

  @Override
  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/list_detail_panel.gif");
  }

  @Override
  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("ListDetailPanelConfigManager.List_Detail_Panel");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new ListDetailPanelNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.SPECIAL_PANELS;
  }
}
