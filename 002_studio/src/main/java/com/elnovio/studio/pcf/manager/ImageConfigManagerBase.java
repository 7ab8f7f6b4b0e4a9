/*
 * Provides the rendering shared by the image widgets. It builds a vertical container panel for the
 * tag and, when the panel has a view, fills it with a large image. Subclasses add only the icon,
 * name and category.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.util.ImagePanel;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JPanel;

public abstract class ImageConfigManagerBase extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender,  PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    // Without a view nothing is drawn and the container is returned as built.
    if(panel.getView() != null) {
      // Placing the image at BorderLayout CENTER lets it take all the space of the inner panel.
      JPanel innerPanel = new JPanel(new BorderLayout());
      innerPanel.add(new ImagePanel(PCFIcons.IMAGE_BIG), BorderLayout.CENTER);
      panel.getView().add(innerPanel);
    }
    return panel;
  }
}
