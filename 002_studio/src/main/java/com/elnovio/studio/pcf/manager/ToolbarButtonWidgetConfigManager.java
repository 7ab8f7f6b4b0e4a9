/*
 * Renders a single toolbar button. A RefreshableLabelWithShortcut is built from the tag and a
 * localized text, then handed to the inherited makeButton, whose result is returned as the panel.
 * Icon, name and toolbar-buttons category are fixed values.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;

public class ToolbarButtonWidgetConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // The bundle message is passed to the label's constructor together with the tag, so the label
    // has both the tag and the localized text to work from.
    RefreshableLabelWithShortcut label = new RefreshableLabelWithShortcut(configToRender, PCFBundle.message("ToolbarButtonWidgetConfigManager._button_"));
    // makeButton gets null as its fifth argument, and viewConstraints is not passed on, unlike in
    // the container-based renderers.
    return makeButton(builder, configToRender, parentPanel, label, null, viewParent);
  }

  public ImageIcon getIcon() {
    return PCFIcons.TOOLBAR_BUTTON;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("ToolbarButtonWidgetConfigManager.Toolbar_Button");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.TOOLBAR_BUTTONS;
  }
}
