/*
 * Configures the image cell widget on ImageConfigManagerBase. It supplies the plain image icon, a
 * localized name and the image cells category.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;

import javax.swing.ImageIcon;

public class ImageCellConfigManager extends ImageConfigManagerBase {

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.IMAGE;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("ImageCellConfigManager.ImageCell");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.IMAGE_CELLS;
  }
}
