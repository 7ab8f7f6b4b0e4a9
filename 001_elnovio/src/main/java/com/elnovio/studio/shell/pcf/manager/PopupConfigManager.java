/*
 * Renders a Popup node in the PCF editor as a vertical container panel, built by the inherited
 * createBasicContainerPanel with an extra 300 by 50 Dimension. The manager reports itself as
 * auto-insertable and requires a "Popup" suffix. It cannot create new nodes, because
 * createNewConfig throws, and getCategory gives null instead of a WidgetCategory.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;

/**
 * IPCFConfigManager for Popup configuration trees.
 */
public class PopupConfigManager extends StudioPCFConfigManager {

  public PLXMLNode createNewConfig() {
    // Every call throws UnsupportedOperationException, so any code that asks this manager for a
    // fresh node must catch the exception or avoid the call.
    throw new UnsupportedOperationException("createNewConfig not implemented by com.elnovio.studio.shell.pcf.renderer.PopupConfigManager");
  }

  /** {@inheritDoc} */
  public XMLNodePanel renderConfigForThisManager(PLXMLNode node,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints,
                                                 PCFBuilder builder) {
    // The extra 300 by 50 Dimension is what separates this call from PopupWizardConfigManager's,
    // which passes no size.
    PCFWidgetContainerPanel pagePanel =
      createBasicContainerPanel(builder,
                                node,
                                PCFWidgetContainerPanel.class,
                                Direction.VERTICAL,
                                parentPanel,
                                viewParent,
                                viewConstraints,
                                new Dimension(300, 50));
    return pagePanel;
  }

  /** {@inheritDoc} */
  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("PopupConfigManager.Popup");
  }

  /** {@inheritDoc} */
  public WidgetCategory getCategory() {
    return null;
  }

  /** {@inheritDoc} */
  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/page.gif");
  }

  /** {@inheritDoc} */
  public boolean isAutoInsertable() {
    return true;
  }

  /** {@inheritDoc} */
  protected String getRequiredSuffix() {
    return "Popup";
  }
}
