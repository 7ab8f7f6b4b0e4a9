/*
 * Registers the location-ref iterator widget. It renders it as an iterated container that stacks
 * its children vertically, and supplies its icon, display name, a new LocationRefIteratorNode and
 * the location-groups category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.LocationRefIteratorNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.IteratedPCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class LocationRefIteratorConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // This uses the same iterated container class as the link iterator, but with vertical instead
    // of horizontal direction.
    return createBasicContainerPanel(builder, configToRender, IteratedPCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
  }

  @Override
  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/location_ref_iterator.gif");
  }

  @Override
  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("LocationRefIteratorConfigManager.Location_Ref_Iter");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new LocationRefIteratorNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.LOCATION_GROUPS;
  }
}
