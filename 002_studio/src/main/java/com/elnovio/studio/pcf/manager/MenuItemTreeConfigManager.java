/*
 * Renders a menu item tree as a vertical iterated container panel with the border insets of its
 * layout adjusted, the same steps the menu item iterator manager takes. It reports its icon, its
 * name and the basic-menu-items category.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.IteratedPCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;

public class MenuItemTreeConfigManager extends StudioPCFConfigManager{
  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    PCFWidgetContainerPanel toRet = createBasicContainerPanel(builder,configToRender,IteratedPCFWidgetContainerPanel.class,
        Direction.VERTICAL, parentPanel, viewParent, viewConstraints);


    // Skipped when there is no view. The cast requires the layout made by
    // createBasicContainerPanel to be a BaseSpacedLayout, and the same (4, 8) arguments are used
    // by the other menu managers here.
    if(toRet.getView() != null){
      ((BaseSpacedLayout) toRet.getView().getLayout())
          .ignoreBorderInsets(4, 8);
    }

    return toRet;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.MENU_ITEM_TREE;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("MenuItemTreeConfigManager.Menu_Item_Tree");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_MENU_ITEMS;
  }
}
