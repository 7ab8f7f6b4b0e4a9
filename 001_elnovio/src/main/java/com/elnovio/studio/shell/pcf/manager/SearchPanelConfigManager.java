/*
 * Shows a search panel in the page-config editor as a bare vertical container panel. It supplies
 * the palette icon, the localized name, a fresh SearchPanelNode for insertion, and the
 * special-panels category that places it in the palette.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.SearchPanelNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class SearchPanelConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // No shared section or extra child views are added; the returned panel is just the basic
    // vertical container.
    return createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
  }

  @Override
  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/search_panel.gif");
  }

  @Override
  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("SearchPanelConfigManager.Search_Panel", new String[0]);
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new SearchPanelNode();
  }

  @Override
  public WidgetCategory getCategory() {
    // The special-panels category separates this widget from the page elements and menu items of
    // the neighbouring managers.
    return WidgetCategory.SPECIAL_PANELS;
  }
}
