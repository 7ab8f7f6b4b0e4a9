/*
 * Renders a toolbar button set tag as a horizontal container panel built by the inherited
 * createBasicContainerPanel. The other methods return fixed values: the required suffix, the icon,
 * the localized widget name and the toolbar-buttons category.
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
import java.awt.Dimension;

import javax.swing.ImageIcon;

public class ToolbarButtonSetConfigManager extends StudioPCFConfigManager {
  /**
   * The returned string is a fixed literal, so every instance reports the same suffix to the base
   * class.
   */
  @Override
  protected String getRequiredSuffix() {
    return "ToolbarButtonSet";
  }

  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // Dimension(100, 30) is passed as the extra size argument. TreeViewPanelConfigManager and
    // ToolbarButtonSetRefConfigManager call the overload without one.
    return createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.HORIZONTAL, parentPanel, viewParent, viewConstraints, new Dimension(100, 30));
  }

  public ImageIcon getIcon() {
    return PCFIcons.TOOLBAR_BUTTON_SET;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("ToolbarButtonSetConfigManager.Toolbar_Button_Set");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.TOOLBAR_BUTTONS;
  }

}
