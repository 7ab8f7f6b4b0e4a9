/*
 * Describes the PanelSet widget to the PCF editor. Rendering goes to the inherited
 * createBasicContainerPanel with a VERTICAL direction, so the set's children stack top to bottom.
 * The other methods give the palette icon, a localized name, a blank PanelSetNode and the
 * PANEL_LAYOUT category, and getRequiredSuffix hands the base class a "PanelSet" suffix.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.PanelSetNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

/**
 * IPCFConfigManager for PanelSet configuration trees.
 */
public class PanelSetConfigManager extends StudioPCFConfigManager {

  /** {@inheritDoc} */
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints,
                                                 PCFBuilder builder) {
    // This is the same call PanelRowConfigManager makes except for Direction.VERTICAL; no size
    // argument is passed, unlike PopupConfigManager, which adds a 300 by 50 Dimension.
    return createBasicContainerPanel(builder,
                                     configToRender,
                                     PCFWidgetContainerPanel.class,
                                     Direction.VERTICAL,
                                     parentPanel,
                                     viewParent,
                                     viewConstraints);
  }

  /** {@inheritDoc} */
  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/panel_set.gif");
  }

  /** {@inheritDoc} */
  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("PanelSetConfigManager.Panel_Set");
  }

  /** {@inheritDoc} */
  public PLXMLNode createNewConfig() {
    return new PanelSetNode();
  }

  /** {@inheritDoc} */
  public WidgetCategory getCategory() {
    return WidgetCategory.PANEL_LAYOUT;
  }

  /** {@inheritDoc} */
  protected String getRequiredSuffix() {
    // Overrides the base class's suffix hook; PanelRowConfigManager has no such override and keeps
    // whatever the base class returns.
    return "PanelSet";
  }
}
