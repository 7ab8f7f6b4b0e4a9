/*
 * Draws a static progress bar preview for a cell: a black-bordered white box holding a dark green
 * segment followed by a transparent one. The bar sits in a transparent wrapper panel that is added
 * directly to the view, and the view gets a black inner line border. With no view, the panel is
 * returned empty. No attribute is read from the tag, so the bar looks the same for every config.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class BarCellConfigManager
    extends CellTypeConfigManager {

  public XMLNodePanel renderCellConfig(
      PCFBuilder builder,
      XmlTag configToRender,
      PCFWidgetContainerPanel parentPanel,
      Container viewParent,
      Object viewConstraints) {
    XMLNodePanel widgetPanel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);

    if (widgetPanel.getView() != null) {
      widgetPanel.getView().setInnerBorder(new LineBorder(Color.BLACK));

      JPanel contentPanel = new JPanel();
      contentPanel.setOpaque(false);

      JPanel outerPanel = new JPanel();
      outerPanel.setBackground(Color.WHITE);
      outerPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
      // The minimum widths add up as 25 + 75 = 100, so at minimum size the green segment fills one
      // quarter of the bar; heights have no minimum.
      outerPanel.setMinimumSize(new Dimension(100, 0));
      // LINE_AXIS lays the children out left to right, so the green segment comes first.
      outerPanel.setLayout(new BoxLayout(outerPanel, BoxLayout.LINE_AXIS));

      JPanel innerPanel = new JPanel();
      innerPanel.setBackground(Color.GREEN.darker());
      innerPanel.setMinimumSize(new Dimension(25, 0));
      outerPanel.add(innerPanel);

      JPanel innerPanel2 = new JPanel();
      innerPanel2.setOpaque(false);
      innerPanel2.setMinimumSize(new Dimension(75, 0));
      outerPanel.add(innerPanel2);

      contentPanel.add(outerPanel);
      widgetPanel.getView().add(contentPanel);
    }
    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return PCFIcons.CELL_PROGRESS;
  }

  public String getWidgetName() {
    return PCFBundle.message("BarCellConfigManager.Static_Progress_Cell");
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_CELLS;
  }
}
