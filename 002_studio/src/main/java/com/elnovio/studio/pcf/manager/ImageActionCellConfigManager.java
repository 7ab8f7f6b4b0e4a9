/*
 * Configures the image action cell widget. It inherits all rendering from ImageConfigManagerBase
 * and supplies only the action icon, a localized name and the image cells category.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;

import javax.swing.ImageIcon;

public class ImageActionCellConfigManager extends ImageConfigManagerBase {

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.IMAGE_ACTION;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("ImageActionCellConfigManager.ImageActionCell");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.IMAGE_CELLS;
  }
}
