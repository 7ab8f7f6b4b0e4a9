/*
 * Supplies the palette entry and editor preview for a print toolbar button. The preview is a label
 * built from the XML tag and a localized string, handed with the print icon to the inherited
 * makeButton helper.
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

public class PrintToolbarButtonWidgetConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent, Object viewConstraints, PCFBuilder builder) {
    RefreshableLabelWithShortcut label = new RefreshableLabelWithShortcut(configToRender, PCFBundle.message("PrintToolbarButtonWidgetConfigManager._button_"));
    // The preview draws PCF_PRINT while getIcon returns PRINT_TOOLBAR_BUTTON for the palette, so
    // the two icons may be different images.
    return makeButton(builder, configToRender, parentPanel, label, PCFIcons.PCF_PRINT, viewParent);
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.PRINT_TOOLBAR_BUTTON;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("PrintToolbarButtonWidgetConfigManager.Print_Toolba");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.PRINTING;
  }
}
