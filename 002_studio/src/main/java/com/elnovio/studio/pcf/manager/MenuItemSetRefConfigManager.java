/*
 * Renders a reference to a menu item set as a vertical container panel and attaches a shared
 * section built from the tag's definition attribute, its "mode" attribute and the MenuItemSetNode
 * type. The border insets are adjusted on the layout first, so the panel is already in that state
 * when the shared section is added. The icon, name and menus category follow the pattern of the
 * other menu managers.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.MenuItemSetNode;
import com.elnovio.pcf.schema.pl.elements.MenuItemSetRefNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;

public class MenuItemSetRefConfigManager extends StudioPCFConfigManager{
  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints,
                                                 PCFBuilder builder) {
    PCFWidgetContainerPanel toRet = createBasicContainerPanel(builder,configToRender,PCFWidgetContainerPanel.class,
        Direction.VERTICAL, parentPanel, viewParent, viewConstraints);


    if(toRet.getView() != null){
      //hide the top and bottom border by default; the shared section decides otherwise when it needs.
      ((BaseSpacedLayout) toRet.getView().getLayout())
          .ignoreBorderInsets(4, 8);
    }

    // Both attribute values are passed on as read. The shared section is added even when no view
    // was created, unlike the inset step above.
    String ref = PCFPsiUtil.getAttributeValue(configToRender, MenuItemSetRefNode.DEF.getAttributeName());
    // The definition attribute's name comes from MenuItemSetRefNode.DEF, while "mode" is looked up
    // by its literal name.
    toRet.addSharedSection(ref, PCFPsiUtil.getAttributeValue(configToRender,"mode"),MenuItemSetNode.class);
    return toRet;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.MENU_ITEM_SET_REF;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("MenuItemSetRefConfigManager.Menu_Item_Set_Ref");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.MENUS;
  }
}
