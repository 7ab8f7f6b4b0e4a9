/*
 * Draws a tab bar node as a container whose children are laid out horizontally, built by the base
 * class's shared container helper.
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

/**
 * TabBar
 */
public class TabBarWidgetConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(final XmlTag configToRender,
                                                 final PCFWidgetContainerPanel parentPanel,
                                                 final Container viewParent,
                                                 final Object viewConstraints,
                                                 final PCFBuilder builder) {
    // PCFWidgetContainerPanel.class tells the helper which panel type to create, and HORIZONTAL
    // lines child widgets up side by side.
    return createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.HORIZONTAL, parentPanel, viewParent,
                               viewConstraints);
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("TabBarWidgetConfigManager.Tab_Bar");
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.TAB_BAR;
  }

  @Override
  public WidgetCategory getCategory() {
    // Returns no category, unlike the tab and tab bar link managers, which report TAB_BAR.
    return null;
  }

  @Override
  protected String getRequiredSuffix() {
    // Supplies the literal suffix "TabBar" that the base class asks for through this hook.
    return "TabBar";
  }
}
