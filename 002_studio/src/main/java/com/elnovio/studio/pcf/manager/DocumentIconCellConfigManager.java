/*
 * Renders a document icon cell as a black-bordered cell that shows a blank image and is capped at
 * 200 pixels wide. It also supplies the cell's icon, localized name and common-app-cells category.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.util.ImagePanel;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.border.LineBorder;

public class DocumentIconCellConfigManager extends CellTypeConfigManager {

  @Override
  public XMLNodePanel renderCellConfig(PCFBuilder builder, XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent,
      Object viewConstraints) {

    //render here the way you want, at the very least setInnerBorder() with something if possible
    XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // When the panel has no view, nothing is styled and the bare panel is returned.
    if (panel.getView() != null) {
      panel.getView().setInnerBorder(new LineBorder(Color.BLACK));
      panel.getView().add(new ImagePanel(PCFIcons.BLANK));
      // Integer.MAX_VALUE leaves the height unbounded, while the width cannot grow beyond 200
      // pixels in any layout that honours maximum sizes.
      panel.getView().setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
    }
    return panel;
  }

  public ImageIcon getIcon() {
    return PCFIcons.DOCUMENT_CELL;
  }

  public String getWidgetName() {
    return PCFBundle.message("DocumentIconCellConfigManager.Document_Icon_Cell");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.COMMON_APP_CELLS;
  }


}
