/*
 * Describes the PanelRow widget to the PCF editor. renderConfigForThisManager hands the node to
 * the inherited createBasicContainerPanel with a HORIZONTAL direction, so the row's children sit
 * side by side. The other methods give the palette icon, a localized name, a blank PanelRowNode
 * for new widgets and the PANEL_LAYOUT category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.PanelRowNode;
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
 * IPCFConfigManager for PanelRow configuration trees.
 */
public class PanelRowConfigManager extends StudioPCFConfigManager {

  /** {@inheritDoc} */
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints,
                                                 PCFBuilder builder) {

    // Direction.HORIZONTAL is the one difference from PanelSetConfigManager's rendering, which
    // passes VERTICAL; the parent panel, view parent and constraints go through unchanged, and no
    // size argument is given.
    return createBasicContainerPanel(builder,
                                     configToRender,
                                     PCFWidgetContainerPanel.class,
                                     Direction.HORIZONTAL,
                                     parentPanel,
                                     viewParent,
                                     viewConstraints);
  }

  /** {@inheritDoc} */
  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/panel_row.gif");
  }

  /** {@inheritDoc} */
  public String getWidgetName() {
    // The name is resolved through StudioDisplayKeys on each call, so it follows the current
    // display-key lookup rather than a fixed string.
    return StudioDisplayKeys.instance().resolve("PanelRowConfigManager.Panel_Row");
  }

  /** {@inheritDoc} */
  public PLXMLNode createNewConfig() {
    return new PanelRowNode();
  }

  /** {@inheritDoc} */
  public WidgetCategory getCategory() {
    return WidgetCategory.PANEL_LAYOUT;
  }
}
