/*
 * Renders a panel-set node as a container panel that stacks its children vertically. It also gives
 * the widget's icon, localized name and panel-layout category, and overrides the suffix hook.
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

public class PanelSetConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // This is the same builder call as the panel-row manager but with Direction.VERTICAL, so
    // children are stacked top to bottom.
    return createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
  }

  public ImageIcon getIcon() {
    return PCFIcons.PANEL_SET;
  }

  public String getWidgetName() {
    return PCFBundle.message("PanelSetConfigManager.Panel_Set");
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.PANEL_LAYOUT;
  }

  /**
   * The panel-row manager keeps the base-class suffix, but this widget demands the "PanelSet"
   * suffix.
   */
  protected String getRequiredSuffix() {
    return "PanelSet";
  }
}
