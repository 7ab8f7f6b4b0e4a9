/*
 * Renders a chart panel node as a fixed-size, black-bordered placeholder that shows the large
 * chart image, sized from the node's width and height attributes. It also supplies the chart icon,
 * the localized name, the SPECIAL_PANELS category and "Chart" as the required suffix.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.util.ImagePanel;
import com.elnovio.pcf.schema.pl.elements.ChartPanelNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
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

public class ChartPanelConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager( XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    XMLNodePanel panel = new XMLNodePanel( builder, this, configToRender, parentPanel, viewParent, viewConstraints );

    if( panel.getView() != null )
    {
      // BorderLayout lets the image panel added at CENTER fill the inner panel.
      JPanel innerPanel = new JPanel( new BorderLayout() );

      // An attribute that is missing or not a plain integer falls back to the default, because
      // Integer.parseInt throws NumberFormatException on null and on text such as "300px". For
      // example, width "450" with no height gives a 450 by 200 placeholder, and neither attribute
      // gives 300 by 200.
      int width;
      String widthAttr = PCFPsiUtil.getAttributeValue( configToRender, ChartPanelNode.WIDTH.getAttributeName() );
      try
      {
        width = Integer.parseInt( widthAttr );
      }
      catch( NumberFormatException e )
      {
        width = 300;
      }

      int height;
      String heightAttr = PCFPsiUtil.getAttributeValue( configToRender, ChartPanelNode.HEIGHT.getAttributeName() );
      try
      {
        height = Integer.parseInt( heightAttr );
      }
      catch( NumberFormatException e )
      {
        height = 200;
      }

      // Minimum and preferred sizes are set to the same dimension, so layouts that honour them
      // neither prefer nor shrink below the configured chart size.
      innerPanel.setMinimumSize( new Dimension( width, height ) );
      innerPanel.setPreferredSize( new Dimension( width, height ) );

      innerPanel.setBorder( BorderFactory.createLineBorder( Color.BLACK ) );
      ImagePanel icon = new ImagePanel( PCFIcons.CHART_BIG );
      innerPanel.add( icon, BorderLayout.CENTER );
      panel.getView().add( innerPanel );
    }
    return panel;
  }

  public ImageIcon getIcon()
  {
    return PCFIcons.CHART;
  }

  public String getWidgetName()
  {
    return PCFBundle.message( "ChartPanelConfigManager.Chart_Panel" );
  }

  @Override
  public WidgetCategory getCategory()
  {
    return WidgetCategory.SPECIAL_PANELS;
  }

  @Override
  protected String getRequiredSuffix()
  {
    return "Chart";
  }
}
