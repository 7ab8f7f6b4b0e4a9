/*
 * Renders a menu item node as a vertical container panel whose first child is a label built from
 * the item's label expression. When a shared section is refreshed from this item, the refresh is
 * redirected to the item's parent panel. New items are empty MenuItemNode instances in the basic
 * menu items category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.MenuItemNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class MenuItemConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    String labelExpr = configToRender.getAttributeValue(MenuItemNode.LABEL);
    if (panel.getView() != null) {
      // The raw label expression is passed to evalExpr as both arguments. Index 0 places the label
      // ahead of any children that createBasicContainerPanel has already added.
      panel.getView().add(new JLabel(evalExpr(labelExpr, labelExpr)), 0);
    }
    return panel;
  }

  @Override
  public void refreshSharedSection(XMLNodePanel panelToRefresh) {
    // Refreshes the enclosing panel rather than the item itself, so the shared section that
    // contains the item is redrawn.
    super.refreshSharedSection(panelToRefresh.getParent());
  }

  @Override
  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/menu_item.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("MenuItemConfigManager.Menu_Item");
  }

  public PLXMLNode createNewConfig() {
    return new MenuItemNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_MENU_ITEMS;
  }
}
