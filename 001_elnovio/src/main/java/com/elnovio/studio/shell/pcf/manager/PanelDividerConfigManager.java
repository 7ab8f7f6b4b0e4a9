/*
 * Draws the panel divider widget as a node panel holding one black horizontal line, 1 pixel tall,
 * with 3 pixels of padding above and below. Besides rendering, it gives the palette icon, resolved
 * display name, a new PanelDividerNode and the panel layout category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.PanelDividerNode;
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

public class PanelDividerConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // Without a view, the panel is returned with no line drawn.
    if (panel.getView() != null) {
      panel.getView().setLayout(new BoxLayout(panel.getView(), BoxLayout.PAGE_AXIS));
      // The empty border adds the 3-pixel gap above and below the line and none at the sides.
      panel.getView().setInnerBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
      JPanel line = new JPanel();
      // Preferred width 0 with maximum width Integer.MAX_VALUE lets the page-axis BoxLayout
      // stretch the line across the view. Both sizes keep it 1 pixel tall.
      line.setPreferredSize(new Dimension(0, 1));
      line.setMaximumSize(new Dimension(Integer.MAX_VALUE, 1));
      line.setBackground(Color.BLACK);
      panel.getView().add(line);
    }

    return panel;
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/panel_divider.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("PanelDividerConfigManager.Panel_Divider");
  }

  public PLXMLNode createNewConfig() {
    return new PanelDividerNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.PANEL_LAYOUT;
  }

}
