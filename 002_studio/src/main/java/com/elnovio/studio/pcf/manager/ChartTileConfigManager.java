/*
 * Renders a chart tile node as a horizontal container panel. When the builder is inserting a new
 * node, it also drops a chart panel into the tile right away, using the first config manager
 * registered for TileChartPanel nodes. It also supplies the localized name, the pie chart tile
 * icon and "ChartTile" as the required suffix.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;

public class ChartTileConfigManager extends AbstractTileConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager( XmlTag node, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    PCFWidgetContainerPanel panel =
      createBasicContainerPanel( builder, node, PCFWidgetContainerPanel.class, Direction.HORIZONTAL, parentPanel, viewParent, viewConstraints );

    // Only an insert adds the chart; rendering an existing tile adds nothing here, so reopening a
    // tile does not add a second chart.
    if( panel.getPCFBuilder().isInsert() )
    {
      addChart( panel );
    }
    return panel;
  }

  public String getWidgetName()
  {
    return PCFBundle.message( "ChartTileConfigManager.ChartTile" );
  }

  @Override
  protected String getRequiredSuffix()
  {
    return "ChartTile";
  }

  @Override
  public ImageIcon getIcon()
  {
    return PCFIcons.TILE_PIE_CHART;
  }

  //----- implementation
  private void addChart( PCFWidgetContainerPanel panel )
  {
    // The chart manager goes through acceptNewDrop with the panel's last drop target as the
    // position.
    panel.acceptNewDrop( getChartPanelConfigManager( panel ), panel.getLastDropTarget() );
  }

  /**
   * @param panel the panel whose project is used for the lookup
   * @return the first config manager registered for TileChartPanel nodes
   */
  private StudioPCFConfigManager getChartPanelConfigManager( XMLNodePanel panel )
  {
    // get(0) throws IndexOutOfBoundsException when no manager is registered for TileChartPanel.
    return StudioPCFRenderingKit.getInstance( panel.getProject() ).getConfigManagersForNode( "TileChartPanel" ).get( 0 );
  }
}
