/*
 * Draws a search menu item as a small mock-up: a fake text box with a picker image beside it. Both
 * sit inside a plain node panel that uses BorderLayout. The remaining overrides supply the palette
 * icon, the localized name, a new SearchItemNode and the basic-menu-items category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.SearchItemNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class SearchMenuItemConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // Builds a plain XMLNodePanel rather than a container panel, and lays out its view by hand.
    XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // With BorderLayout the text box in CENTER takes the remaining width, while the picker image
    // at EAST keeps its own size.
    panel.getView().setLayout(new BorderLayout());
    panel.getView().add(makeFakeTextbox(null, 25), BorderLayout.CENTER);
    // The picker image is a plain JLabel, so it displays the image but registers no click
    // handling.
    panel.getView().add(new JLabel(StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/picker.gif")), BorderLayout.EAST);
    return panel;
  }
  @Override
  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/search_menu_item.png");
  }

  @Override
  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("SearchMenuItemConfigManager.Search_Menu_Item", new String[0]);
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new SearchItemNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_MENU_ITEMS;
  }
}
