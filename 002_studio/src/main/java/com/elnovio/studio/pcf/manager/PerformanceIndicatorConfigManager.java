/*
 * Renders a performance-indicator node as a vertically stacked container panel. It supplies the
 * tile-indicator icon, the localized name and the DV tile category.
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

public class PerformanceIndicatorConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // Child widgets of the indicator are built by the inherited container builder and stacked top
    // to bottom.
    return createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
  }

  public ImageIcon getIcon() {
    return PCFIcons.TILE_INDICATOR;
  }

  public String getWidgetName() {
    return PCFBundle.message("PerformanceIndicatorConfigManager.PerformanceIndicator");
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.DV_TILE;
  }
}
