/*
 * Renders a static progress cell as a bar inside a black-bordered cell view: a white,
 * black-bordered strip split left to right into a dark green segment and an empty one. It also
 * supplies the palette icon, display name, blank node and BASIC_CELLS category. The bar is built
 * only when the XMLNodePanel has a view; otherwise the bare panel is returned. No attribute of the
 * node is read, so every bar looks the same.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.BarCellNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class BarCellConfigManager extends CellTypeConfigManager {

  public XMLNodePanel renderCellConfig(PCFBuilder builder, PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints) {
    XMLNodePanel widgetPanel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    if (widgetPanel.getView() != null) {
      widgetPanel.getView().setInnerBorder(new LineBorder(Color.BLACK));

      // This transparent wrapper lets the cell view's background show around the bar.
      JPanel contentPanel = new JPanel();
      contentPanel.setOpaque(false);

      JPanel outerPanel = new JPanel();
      outerPanel.setBackground(Color.WHITE);
      outerPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
      // The minimum width of 100 equals the 25 of the green part plus the 75 of the empty part; a
      // minimum height of 0 leaves the height to the layout.
      outerPanel.setMinimumSize(new Dimension(100, 0));
      // LINE_AXIS places the two inner panels left to right in the order they are added, so green
      // comes first.
      outerPanel.setLayout(new BoxLayout(outerPanel, BoxLayout.LINE_AXIS));

      JPanel innerPanel = new JPanel();
      // Color.GREEN.darker() scales each component by 0.7, giving RGB 0, 178, 0.
      innerPanel.setBackground(Color.GREEN.darker());
      innerPanel.setMinimumSize(new Dimension(25, 0));
      outerPanel.add(innerPanel);

      JPanel innerPanel2 = new JPanel();
      // This panel is transparent, so the outer panel's white shows as the unfilled part.
      innerPanel2.setOpaque(false);
      innerPanel2.setMinimumSize(new Dimension(75, 0));
      outerPanel.add(innerPanel2);
      contentPanel.add(outerPanel);

      widgetPanel.getView().add(contentPanel);
    }
    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf" +
              "/cell_progress.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("BarCellConfigManager.Static_Progress_Cell");
  }

  public PLXMLNode createNewConfig() {
    return new BarCellNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_CELLS;
  }

}
