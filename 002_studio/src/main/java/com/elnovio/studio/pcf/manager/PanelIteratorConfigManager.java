/*
 * Renders a panel iterator as a vertical container built with IteratedPCFWidgetContainerPanel as
 * its panel class. Apart from that class, its icon and its name, it matches the panel column,
 * including the panel-layout category.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.IteratedPCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;

public class PanelIteratorConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // The class literal selects the container panel type handed to createBasicContainerPanel, and
    // the vertical direction stacks the iterated children top to bottom.
    return createBasicContainerPanel(builder, configToRender, IteratedPCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
  }

  public ImageIcon getIcon() {
    return PCFIcons.PANEL_ITERATOR;
  }

  public String getWidgetName() {
    return PCFBundle.message("PanelIteratorConfigManager.Panel_Iterator");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.PANEL_LAYOUT;
  }
}
