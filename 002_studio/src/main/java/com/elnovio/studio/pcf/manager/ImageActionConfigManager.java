/*
 * Configures the image action widget on ImageConfigManagerBase, supplying the action icon, a
 * localized name and the images category. Rendering comes from the base.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;

import javax.swing.ImageIcon;

public class ImageActionConfigManager extends ImageConfigManagerBase {

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.IMAGE_ACTION;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("ImageActionConfigManager.ImageAction");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.IMAGES;
  }
}
