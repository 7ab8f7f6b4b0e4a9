/*
 * Renders a menu item set as a vertical container panel with the border insets of its layout
 * adjusted. It supplies its icon, name and the menus category, and returns the fixed text
 * "MenuItemSet" as its required suffix.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;

public class MenuItemSetConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    PCFWidgetContainerPanel toRet = createBasicContainerPanel(builder,configToRender,PCFWidgetContainerPanel.class,
        Direction.VERTICAL, parentPanel, viewParent, viewConstraints);

    // Runs only when a view exists; the cast fails with ClassCastException if the layout is not a
    // BaseSpacedLayout.
    if(toRet.getView() != null){
      //the menu set panel does not have any border on top or bottom.
      ((BaseSpacedLayout) toRet.getView().getLayout())
          .ignoreBorderInsets(4, 8);
    }

    return toRet;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.MENU_ITEM_SET;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("MenuItemSetConfigManager.Menu_Item_Set");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.MENUS;
  }

  @Override
  protected String getRequiredSuffix() {
    return "MenuItemSet";
  }

}
