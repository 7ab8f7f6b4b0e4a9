/*
 * Renders an add-menu-item-iterator tag as a vertical IteratedPCFWidgetContainerPanel built by
 * createBasicContainerPanel. When the panel has a view, its spaced layout is told to ignore border
 * insets with the arguments 4 and 8. This manager adds no children itself; it supplies the
 * MENU_ITEM_ITERATOR_ADD icon, a name and the special-menu-items category.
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

public class AddMenuItemIteratorConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // This differs from AddMenuItemConfigManager by requesting the iterated panel class, and it
    // adds no label.
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, IteratedPCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    // The cast requires the view's layout to be a BaseSpacedLayout; with any other layout this
    // line throws ClassCastException.
    if (panel.getView() != null) {
      ((BaseSpacedLayout)panel.getView().getLayout()).ignoreBorderInsets(4, 8);
    }
    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.MENU_ITEM_ITERATOR_ADD;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("AddMenuItemIteratorConfigManager.Add_Entry_Menu_It");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.SPECIAL_MENU_ITEMS;
  }
}
