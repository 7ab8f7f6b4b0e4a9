/*
 * Shows a screen element as a bare vertical container panel in the page-config editor. It marks
 * the widget as auto-insertable and returns the fixed suffix Screen through the base-class hook.
 * It also supplies the palette icon, the localized name, a fresh ScreenNode and the page-elements
 * category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.ScreenNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class ScreenWidgetConfigManager extends StudioPCFConfigManager {

  /**
   * Returns true in every case, so this widget reports itself as auto-insertable no matter what
   * node it is asked about.
   */
  @Override
  public boolean isAutoInsertable() {
    return true;
  }


  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // Only the container is built here, with no shared section like the one the screen-ref manager
    // adds.
    return createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
  }

  @Override
  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("ScreenWidgetConfigManager.Screen", new String[0]);
  }

  @Override
  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/screen.gif");
  }

  /**
   * Overrides the base-class hook with the constant suffix Screen.
   */
  @Override
  protected String getRequiredSuffix() {
    return "Screen";
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new ScreenNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.PAGE_ELEMENTS;
  }
}
