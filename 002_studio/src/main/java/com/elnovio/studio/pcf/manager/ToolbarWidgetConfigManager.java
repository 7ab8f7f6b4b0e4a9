/*
 * Renders a toolbar as a horizontal container panel. It passes a 500 by 20 size argument and
 * paints a light grey background. It is listed under the toolbars category, and isAutoInsertable
 * returns true.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;

public class ToolbarWidgetConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    PCFWidgetContainerPanel toolbarPanel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.HORIZONTAL, parentPanel, viewParent, viewConstraints, new Dimension(500, 20));
    // With a null view, the panel is returned without the background colour.
    if (toolbarPanel.getView() != null) {
      // Each float channel of 0.9 is scaled to (int)(0.9*255 + 0.5) = 230, giving RGB 230, 230,
      // 230.
      toolbarPanel.getView().setBackground(new Color(0.9F, 0.9F, 0.9F));
    }
    return toolbarPanel;
  }

  public ImageIcon getIcon() {
    return PCFIcons.TOOLBAR;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("ToolbarWidgetConfigManager.Toolbar");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.TOOLBARS;
  }

  /**
   * Returns true unconditionally. Of the managers here, only this one and
   * TreeViewPanelConfigManager override it.
   */
  @Override
  public boolean isAutoInsertable() {
    return true;
  }


}
