/*
 * Renders a location group tag as a plain vertical container panel and gives its icon and
 * localized name. It has no widget category; it returns null there.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;

public class LocationGroupConfigManager extends StudioPCFConfigManager {

  @Override public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    return createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
  }

  @Override public String getWidgetName() {
    return PCFBundle.message("LocationGroupConfigManager.Location_Group");
  }

  @Override public ImageIcon getIcon() {
    return PCFIcons.LOC_GROUP;
  }

  @Override
  public WidgetCategory getCategory() {
    // Returns null rather than a WidgetCategory, so any caller that groups widgets by category has
    // to cope with this manager having none.
    return null;
  }
}
