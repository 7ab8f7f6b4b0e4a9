/*
 * Configures the plain image widget on ImageConfigManagerBase with the image icon, a localized
 * name and the images category.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;

import javax.swing.ImageIcon;

public class ImageConfigManager extends ImageConfigManagerBase {

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.IMAGE;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("ImageConfigManager.Image");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.IMAGES;
  }
}
