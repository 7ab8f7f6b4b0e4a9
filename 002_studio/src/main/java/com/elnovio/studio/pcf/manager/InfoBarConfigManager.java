/*
 * Renders an info bar tag as a horizontal container panel. It has its own name and icon, returns
 * no widget category, and gives InfoBar as its required suffix.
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

public class InfoBarConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender,  PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // The horizontal direction lines the bar's contents up side by side, unlike the vertical
    // containers in the other managers.
    return createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.HORIZONTAL, parentPanel, viewParent, viewConstraints);
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("InfoBarConfigManager.Info_Bar");
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.INFOBAR_ELEMENT;
  }

  @Override
  public WidgetCategory getCategory() {
    // Returns null, so this manager names no widget category, unlike the other managers here.
    return null;
  }

  @Override
  protected String getRequiredSuffix() {
    return "InfoBar";
  }

}
