/*
 * Renders a popup-wizard node as a vertically stacked container panel with no explicit size. It
 * returns no palette category and requires the "PopupWizard" suffix, and it does not override
 * getIcon.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

public class PopupWizardConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // This is the same builder call as the popup manager without the 300 by 50 dimension, so the
    // overload that takes no size is used.
    return createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
  }

  public String getWidgetName() {
    return PCFBundle.message("PopupWizardConfigManager.Popup_Wizard");
  }

  public WidgetCategory getCategory() {
    return null;
  }

  protected String getRequiredSuffix() {
    return "PopupWizard";
  }

}
