/*
 * Renders an accelerated-menu-actions tag as a vertical PCFWidgetContainerPanel built by the
 * shared createBasicContainerPanel helper. The manager adds no widgets of its own and only
 * supplies a display name, a null category and a required suffix.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

public class AcceleratedMenuActionsConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    return createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("AcceleratedMenuActionsConfigManager.Menu_Actions");
  }

  @Override
  public WidgetCategory getCategory() {
    // Returns null instead of a WidgetCategory, unlike the other managers in this package that are
    // shown here.
    return null;
  }

  @Override
  protected String getRequiredSuffix() {
    // Fixed suffix string handed to the base class through getRequiredSuffix.
    return "AcceleratedMenuActions";
  }
}
