/*
 * Renders a panel column as a basic vertical container of the plain PCFWidgetContainerPanel type,
 * so its children stack top to bottom. Icon, localized name and the panel-layout category identify
 * it in the palette.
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

public class PanelColumnConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // Passes the plain container class, where the panel iterator passes an iterated subclass.
    return createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
  }

  public ImageIcon getIcon() {
    return PCFIcons.PANEL_COLUMN;
  }

  public String getWidgetName() {
    return PCFBundle.message("PanelColumnConfigManager.Panel_Column");
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.PANEL_LAYOUT;
  }
}
