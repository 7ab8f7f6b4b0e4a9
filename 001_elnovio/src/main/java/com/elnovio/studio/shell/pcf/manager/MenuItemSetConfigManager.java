/*
 * Renders a menu item set node as a vertical container panel and adjusts its spaced layout's
 * border insets in the same way as the other menu container managers. New sets are empty
 * MenuItemSetNode instances in the menus category, and the node must satisfy the "MenuItemSet"
 * suffix returned to the base class.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.MenuItemSetNode;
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

public class MenuItemSetConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // A plain, non-iterated container, because a set lists its items directly.
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    // The view may be null, in which case the layout is left untouched. Otherwise the cast assumes
    // the base class installed a BaseSpacedLayout.
    if (panel.getView() != null) {
      ((BaseSpacedLayout) panel.getView().getLayout()).ignoreBorderInsets(4, 8);
    }
    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/menu_item_set.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("MenuItemSetConfigManager.Menu_Item_Set");
  }

  public PLXMLNode createNewConfig() {
    return new MenuItemSetNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.MENUS;
  }

  @Override
  protected String getRequiredSuffix() {
    return "MenuItemSet";
  }
}
