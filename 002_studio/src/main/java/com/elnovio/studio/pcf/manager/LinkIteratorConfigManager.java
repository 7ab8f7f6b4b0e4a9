/*
 * Renders a link iterator element as an iterated container panel laid out horizontally, so
 * repeated children sit side by side. It also gives its icon, localized name and links category.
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

public class LinkIteratorConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // Passes the iterated panel class and a horizontal direction, and unlike the input header
    // manager gives the base helper no explicit dimension.
    return createBasicContainerPanel(builder, configToRender, IteratedPCFWidgetContainerPanel.class, Direction.HORIZONTAL, parentPanel, viewParent, viewConstraints);
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.LINK_ITERATOR;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("LinkIteratorConfigManager.Link_Iterator"); 
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.LINKS;
  }
}
