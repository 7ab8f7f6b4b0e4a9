/*
 * Renders a media gallery tag as a vertical container that holds a fixed sample grid of image
 * placeholders, independent of the tag's contents. It also supplies the icon, the localized name
 * and the special-panels category. The grid is added only when the container has a view.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.util.ImagePanel;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;
import java.awt.GridLayout;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class MediaGalleryConfigManager extends StudioPCFConfigManager {

  /**
   * Two rows of four give eight grid cells, and with IMAGE_COUNT at 7 one cell stays empty.
   */
  private static final int ROWS = 2;
  private static final int COLUMNS = 4;
  private static final int IMAGE_COUNT = 7;

  @Override public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    if (panel.getView() != null) {
      JPanel innerPanel = new JPanel(new GridLayout(ROWS, COLUMNS));

      // Three sample icons, repeated in turn to fill the grid.
      ImageIcon[] images = new ImageIcon[] {PCFIcons.IMAGE_ACTION, PCFIcons.IMAGE_MEDIA_OBJECT, PCFIcons.IMAGE};

      for (int i = 0; i < IMAGE_COUNT; i++) {
        // The index cycles through the three icons: i = 0..6 gives 0, 1, 2, 0, 1, 2, 0, and
        // GridLayout fills cells row by row from the top left.
        innerPanel.add(new ImagePanel(images[i % images.length]));
      }
      panel.getView().add(innerPanel);
    }
    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.MEDIA_GALLERY;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("MediaGalleryConfigManager.MediaGallery");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.SPECIAL_PANELS;
  }
}
