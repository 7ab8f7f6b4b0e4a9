/*
 * Renders a chart tile in the studio editor as a fixed placeholder. The base helper builds a
 * horizontal ImmutableContainerPanel, and when it has a view, a black-bordered box showing the
 * large chart image is appended to it. The class extends AbstractTileConfigManager rather than the
 * plain studio manager, reports itself as auto-insertable and belongs to the CHART_TILE category.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.util.ImagePanel;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.ImmutableContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class TileChartPanelConfigManager extends AbstractTileConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag node, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder)
  {
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, node, ImmutableContainerPanel.class, Direction.HORIZONTAL, parentPanel, viewParent, viewConstraints);
    // The placeholder is added only when a view exists; without one, the bare panel is returned as
    // built.
    if (panel.getView() != null)
    {
      JPanel innerPanel = new JPanel(new BorderLayout());
      // The placeholder is always 300 by 200 pixels, set as both the minimum and the preferred
      // size, so the chart preview keeps that size rather than shrinking below it.
      int width = 300;
      int height = 200;
      innerPanel.setMinimumSize(new Dimension(width, height));
      innerPanel.setPreferredSize(new Dimension(width, height));
      innerPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK ));
      // The image sits in the CENTER region of the BorderLayout, and that region receives all of
      // the box's space because no other region is used.
      innerPanel.add(new ImagePanel(PCFIcons.CHART_BIG), BorderLayout.CENTER);
      panel.getView().add(innerPanel);
    }
    return panel;
  }

  @Override
  public String getWidgetName()
  {
    return PCFBundle.message("ChartTileConfigManager.TileChartPanel");
  }

  @Override
  public boolean isAutoInsertable()
  {
    return true;
  }

  @Override
  public ImageIcon getIcon()
  {
    return PCFIcons.TILE_PIE_CHART_PANEL;
  }

  @Override
  public WidgetCategory getCategory()
  {
    return WidgetCategory.CHART_TILE;
  }
}
