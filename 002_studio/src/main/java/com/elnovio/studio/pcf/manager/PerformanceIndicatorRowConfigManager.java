/*
 * Renders a performance-indicator-row node as a container panel that stacks its children
 * vertically. It supplies the row icon, the localized name and the DV tile category.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;

public class PerformanceIndicatorRowConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // This builds a vertical container with the same call the single performance indicator uses.
    // Only the icon and the name differ between the two managers.
    return createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
  }

  public ImageIcon getIcon() {
    return PCFIcons.TILE_INDICATOR_ROW;
  }

  public String getWidgetName() {
    return PCFBundle.message("PerformanceIndicatorRowConfigManager.PerformanceIndicatorRow");
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.DV_TILE;
  }
}
