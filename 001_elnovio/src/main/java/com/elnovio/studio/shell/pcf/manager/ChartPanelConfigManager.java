/*
 * Renders a chart panel node in the page editor as a black-bordered placeholder of fixed size
 * showing a chart image. It also supplies the palette icon, display name, category and a fresh
 * node for new chart panels. Rendering builds an XMLNodePanel for the node and fills it with the
 * placeholder only when that panel has a view. Width and height come from the node's attributes
 * and fall back to 300 by 200 when an attribute does not parse as an integer.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.ChartPanelNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.ImagePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class ChartPanelConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // A panel without a view gets no placeholder and is returned unchanged.
    if (panel.getView() != null) {
      JPanel innerPanel = new JPanel(new BorderLayout());
      String widthAttr = configToRender.getAttributeValue(ChartPanelNode.WIDTH);
      int width;
      try {
        // A missing attribute gives parseInt a null, which throws NumberFormatException, so it
        // takes the fallback too. A value such as "250px" likewise gives a width of 300.
        width = Integer.parseInt(widthAttr);
      } catch (NumberFormatException e) {
        // Fallback if the chart panel doesn't set the width
        width = 300;
      }
      String heightAttr = configToRender.getAttributeValue(ChartPanelNode.HEIGHT);
      int height;
      try {
        height = Integer.parseInt(heightAttr);
      } catch (NumberFormatException e) {
        // Fallback if the chart panel doesn't set the height
        height = 200;
      }
      // Minimum and preferred sizes are both set to the same dimension so that layouts honouring
      // either one keep the declared size, e.g. 300 by 200 when neither attribute is usable.
      innerPanel.setMinimumSize(new Dimension(width, height));
      innerPanel.setPreferredSize(new Dimension(width, height));
      innerPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
      innerPanel.add(new ImagePanel("com/elnovio/studio/resources/images/pcf/chart_big.gif"), BorderLayout.CENTER);
      panel.getView().add(innerPanel);
    }
    return panel;
  }

  public PLXMLNode createNewConfig() {
    return new ChartPanelNode();
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/chart.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("ChartPanelConfigManager.Chart_Panel");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.SPECIAL_PANELS;
  }

  @Override
  protected String getRequiredSuffix() {
    return "Chart";
  }
}
