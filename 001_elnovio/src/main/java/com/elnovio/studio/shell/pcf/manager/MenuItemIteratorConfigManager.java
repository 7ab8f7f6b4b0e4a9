/*
 * Renders a menu item iterator node as an iterated container panel whose children are stacked
 * vertically. When a view exists, it adjusts the panel's spaced layout through ignoreBorderInsets.
 * New iterators are empty MenuItemIteratorNode instances in the basic menu items category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.MenuItemIteratorNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.IteratedPCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class MenuItemIteratorConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // Requests the IteratedPCFWidgetContainerPanel class instead of the plain container class that
    // is used for item sets and set references.
    IteratedPCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, IteratedPCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    // The cast relies on createBasicContainerPanel having installed a BaseSpacedLayout. Any other
    // layout would throw ClassCastException. The arguments 4 and 8 match those used by the set,
    // set-ref and tree managers.
    if (panel.getView() != null) {
      ((BaseSpacedLayout) panel.getView().getLayout()).ignoreBorderInsets(4, 8);
    }
    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/menu_item_iterator.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("MenuItemIteratorConfigManager.Menu_Item_Iterator");
  }

  public PLXMLNode createNewConfig() {
    return new MenuItemIteratorNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_MENU_ITEMS;
  }
}
