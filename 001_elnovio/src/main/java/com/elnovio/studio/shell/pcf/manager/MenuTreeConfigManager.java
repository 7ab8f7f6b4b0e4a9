/*
 * Renders a menu tree node as a plain vertical container panel from the base class, with no widget
 * category. New configs cannot be created through this manager. It requires the "MenuTree" suffix.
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

import javax.swing.ImageIcon;

public class MenuTreeConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // Pure delegation to the base class: a vertical container panel with no additions.
    return createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("MenuTreeConfigManager.Menu_Tree");
  }

  @Override
  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/tree_view.gif");
  }

  public PLXMLNode createNewConfig() {
    // Any call throws UnsupportedOperationException, so no new menu tree node can be produced
    // here.
    throw new UnsupportedOperationException("createNewConfig not implemented by com.elnovio.studio.shell.pcf.renderer.MenuTreeConfigManager");
  }

  public WidgetCategory getCategory() {
    return null;
  }

  @Override
  protected String getRequiredSuffix() {
    return "MenuTree";
  }
}
