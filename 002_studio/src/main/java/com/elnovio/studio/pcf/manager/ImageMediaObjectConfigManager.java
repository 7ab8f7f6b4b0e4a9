/*
 * Renders an image media object tag as a basic vertical container panel with nothing added to it.
 * Unlike the managers built on ImageConfigManagerBase, it shows no large image. It is listed under
 * images with its own icon and localized name.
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

public class ImageMediaObjectConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // The vertical direction stacks the container's contents. No image or label is added, so the
    // result is returned straight from the helper.
    return createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.IMAGE_MEDIA_OBJECT;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("ImageMediaObjectConfigManager.ImageMediaObject");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.IMAGES;
  }

}
