/*
 * Registers the location group widget. It renders it as a plain container that stacks its children
 * vertically, and supplies its icon, display name and a new LocationGroupNode.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.LocationGroupNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class LocationGroupConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // Uses the plain container class and vertical direction, the same setup as the list-detail
    // panel.
    return createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
  }

  @Override
  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("LocationGroupConfigManager.Location_Group");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new LocationGroupNode();
  }

  @Override
  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/loc_group.gif");
  }

  @Override
  public WidgetCategory getCategory() {
    // This manager returns null rather than a WidgetCategory, unlike the link and list-view
    // managers.
    return null;
  }
}
