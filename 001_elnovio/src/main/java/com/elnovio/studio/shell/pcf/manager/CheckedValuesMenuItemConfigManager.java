/*
 * Renders a checked-values menu item as a vertical container panel headed by a label built from
 * its label attribute, and supplies the icon, name, new node and basic-menu-items category.
 * Shared-section refreshes requested for this item are run on its parent panel instead.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.CheckedValuesMenuItemNode;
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

public class CheckedValuesMenuItemConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder,
            configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    String labelExpr = configToRender.getAttributeValue(CheckedValuesMenuItemNode.LABEL);
    // The label is inserted at index 0 so it comes before any components already in the view.
    if (panel.getView() != null) {
      panel.getView().add(new JLabel(evalExpr(labelExpr, labelExpr)), 0);
    }
    return panel;
  }

  @Override
  public void refreshSharedSection(XMLNodePanel panelToRefresh) {
    // The base refresh receives the parent panel rather than this item's panel.
    super.refreshSharedSection(panelToRefresh.getParent());
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/menu_item.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("CheckedValuesMenuItemConfigManager.Checked_Values_");
  }

  public PLXMLNode createNewConfig() {
    return new CheckedValuesMenuItemNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_MENU_ITEMS;
  }
}
