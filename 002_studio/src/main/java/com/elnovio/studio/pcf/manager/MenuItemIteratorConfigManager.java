/*
 * Renders a menu item iterator as a vertical iterated container panel, then adjusts the border
 * insets of its layout. It supplies the icon, name and basic-menu-items category. It differs from
 * the menu item set manager only in the panel class it asks for, its icon and name, and its
 * category.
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

public class MenuItemIteratorConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    PCFWidgetContainerPanel toRet = createBasicContainerPanel(builder,configToRender,IteratedPCFWidgetContainerPanel.class,
        Direction.VERTICAL, parentPanel, viewParent, viewConstraints);

    // The cast assumes the container's layout is a BaseSpacedLayout; any other layout would throw
    // ClassCastException. The step is skipped when no view was created.
    if(toRet.getView() != null) {
      //the menu iterator panel does not have any border on top or bottom.
      ((BaseSpacedLayout) toRet.getView().getLayout())
          .ignoreBorderInsets(4, 8);


    }

    return toRet;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.MENU_ITEM_ITERATOR;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("MenuItemIteratorConfigManager.Menu_Item_Iterator");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_MENU_ITEMS;
  }
}
