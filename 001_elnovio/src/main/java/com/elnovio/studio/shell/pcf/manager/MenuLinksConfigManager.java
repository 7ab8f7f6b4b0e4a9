/*
 * Renders a menu links node as an unmodified vertical container panel from the base class, with
 * nothing added. It has no widget category and requires the "MenuLinks" suffix.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.MenuLinksNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class MenuLinksConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewContraints, PCFBuilder builder) {
    // Delegates entirely to the base class, so child widgets are laid out top to bottom with no
    // extra labels or borders.
    return createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewContraints);
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("MenuLinksConfigManager.Menu_Links");
  }

  public PLXMLNode createNewConfig() {
    return new MenuLinksNode();
  }

  @Override
  public ImageIcon getIcon() {
    // The same icon that the menu item set and menu actions managers use.
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/menu_item_set.gif");
  }

  public WidgetCategory getCategory() {
    // Returns null instead of a WidgetCategory, as the menu actions and menu tree managers also
    // do.
    return null;
  }

  @Override
  protected String getRequiredSuffix() {
    return "MenuLinks";
  }
}
