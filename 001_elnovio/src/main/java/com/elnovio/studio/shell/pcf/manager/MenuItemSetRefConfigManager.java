/*
 * Renders a reference to a menu item set as a vertical container panel and attaches the referenced
 * set as a shared section. The reference's def attribute and mode attribute, together with the
 * MenuItemSetNode type, are passed to addSharedSection. New references are empty
 * MenuItemSetRefNode instances in the menus category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.MenuItemSetNode;
import com.elnovio.pl.web.schema.current.MenuItemSetRefNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class MenuItemSetRefConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    // Adjusts the spaced layout only when a view exists. The cast assumes
    // createBasicContainerPanel installed a BaseSpacedLayout.
    if (panel.getView() != null) {
      ((BaseSpacedLayout) panel.getView().getLayout()).ignoreBorderInsets(4, 8);
    }

    // def holds the value identifying which menu item set this node refers to.
    String def = configToRender.getAttributeValue(MenuItemSetRefNode.DEF);
    // Runs even when there is no view, so the shared section is registered in every case. The mode
    // attribute is read by its literal name rather than through a node constant, and
    // MenuItemSetNode.class gives the expected type of the referenced section.
    panel.addSharedSection(def, configToRender.getAttributeValue("mode"), MenuItemSetNode.class);
    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/menu_item_set_ref.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("MenuItemSetRefConfigManager.Menu_Item_Set_Ref");
  }

  public PLXMLNode createNewConfig() {
    return new MenuItemSetRefNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.MENUS;
  }
}
