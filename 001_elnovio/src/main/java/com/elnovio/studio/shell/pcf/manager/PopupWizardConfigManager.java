/*
 * Renders a PopupWizard node in the PCF editor as a vertical container panel through the inherited
 * createBasicContainerPanel, with no size argument. It gives a localized name and requires a
 * "PopupWizard" suffix. It overrides no getIcon, returns null from getCategory and throws from
 * createNewConfig, so it cannot create new nodes.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

/**
 * IPCFConfigManager for PopupWizard configuration trees.
 */
public class PopupWizardConfigManager extends StudioPCFConfigManager {

  /** {@inheritDoc} */
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints,
                                                 PCFBuilder builder) {
    return createBasicContainerPanel(builder,
                                     configToRender,
                                     PCFWidgetContainerPanel.class,
                                     Direction.VERTICAL,
                                     parentPanel,
                                     viewParent,
                                     viewConstraints);
  }

  /** {@inheritDoc} */
  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("PopupWizardConfigManager.Popup_Wizard");
  }

  /** {@inheritDoc} */
  public PLXMLNode createNewConfig() {
    // Every call throws UnsupportedOperationException; callers that build new widgets from a
    // manager must not reach this one.
    throw new UnsupportedOperationException("createNewConfig not implemented by com.elnovio.studio.shell.pcf.renderer.PopupWizardConfigManager");
  }

  /** {@inheritDoc} */
  public WidgetCategory getCategory() {
    return null;
  }

  /** {@inheritDoc} */
  protected String getRequiredSuffix() {
    // The suffix is the full name "PopupWizard", not the shorter "Popup" that PopupConfigManager
    // returns.
    return "PopupWizard";
  }
}
