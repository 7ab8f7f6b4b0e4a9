/*
 * Shows a screen-ref element of a page config in the editor as a vertical container panel, then
 * adds a shared section built from the node's def and mode attributes and typed as a screen node.
 * The other overrides give the palette its icon, its localized name, a new empty ScreenRefNode for
 * insertion, and the page-elements category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.ScreenNode;
import com.elnovio.pl.web.schema.current.ScreenRefNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class ScreenRefConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    // The def and mode attributes are read straight off the node and handed on as they are, with
    // no check here for a missing or empty value.
    String def = configToRender.getAttributeValue(ScreenRefNode.DEF);
    // The def, the mode and ScreenNode.class are all passed to the panel in one call, after the
    // container has been created.
    panel.addSharedSection(def, configToRender.getAttributeValue("mode"), ScreenNode.class);
    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/screen_ref.gif");
  }

  @Override
  public String getWidgetName() {
    // The empty array resolves the display key with no substitution arguments.
    return StudioDisplayKeys.instance().resolve("ScreenRefConfigManager.Screen_Ref", new String[0]);
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new ScreenRefNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.PAGE_ELEMENTS;
  }
}
