/*
 * Renders a location reference iterator tag as a vertical container and supplies its icon, its
 * localized name and the location-groups category. The container is built from the
 * IteratedPCFWidgetContainerPanel class, which is the only difference from a plain vertical group.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.IteratedPCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;

public class LocationRefIteratorConfigManager extends StudioPCFConfigManager {
  
  @Override public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // The panel class is passed to createBasicContainerPanel, which builds the container as that
    // iterated subclass.
    return createBasicContainerPanel(builder, configToRender, IteratedPCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
  }
  
  @Override public ImageIcon getIcon() {
    return PCFIcons.LOCATION_REF_ITERATOR;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("LocationRefIteratorConfigManager.Location_Ref_Iter");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.LOCATION_GROUPS;
  }

}
