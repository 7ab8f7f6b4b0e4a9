/*
 * Renders an add-menu-item tag as a vertical container panel. When that panel has a view, a
 * refreshable label with the ADD2 icon is placed at its top, and its text is the tag's label
 * attribute. A refresh of this panel's shared section is redirected to the parent panel, and the
 * manager is listed under special menu items.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.MenuItemNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;

public class AddMenuItemConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    // The label is added only when a view exists, but the panel is returned either way.
    if (panel.getView() != null) {
      RefreshableLabel label = new RefreshableLabel(configToRender, null) {
        @Override
        protected String getLabel(XmlTag node) {
          // The label text comes only from the label attribute named by MenuItemNode, read from
          // the node passed in.
          return PCFPsiUtil.getAttributeValue(node, MenuItemNode.LABEL.getAttributeName());
        }
      };
      label.setIcon(PCFIcons.ADD2);
      // Index 0 places the label before any children already in the view, and addRefreshable then
      // includes it in the view's refreshes.
      panel.getView().add(label, 0);
      panel.getView().addRefreshable(label);
    }
    return panel;
  }

  @Override
  public void refreshSharedSection(XMLNodePanel panelToRefresh) {
    // Passes the parent panel instead of this one, so the shared section that gets refreshed
    // belongs to the enclosing panel.
    super.refreshSharedSection(panelToRefresh.getParent());
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.MENU_ITEM_ADD;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("AddMenuItemConfigManager.Add_Entry_Menu_Item");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.SPECIAL_MENU_ITEMS;
  }
}
