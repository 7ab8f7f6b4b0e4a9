/*
 * Renders a detail-view tile as a horizontal container panel that accepts dropped widgets. It also
 * supplies the tile's localized name, its icon and the required suffix TileDV.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.DetailViewTileContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.WidgetDropTarget;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;
import java.util.Set;

import javax.swing.ImageIcon;

public class DetailViewTileConfigManager extends AbstractTileConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag node, PCFWidgetContainerPanel parentPanel,
    Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // The inherited helper creates the container as a DetailViewTileContainerPanel with a
    // horizontal direction.
    DetailViewTileContainerPanel  panel = createBasicContainerPanel(builder, node, DetailViewTileContainerPanel.class, Direction.HORIZONTAL, parentPanel, viewParent, viewConstraints);
    Set<StudioPCFConfigManager> childrenSet = getAcceptableDropManagers(builder.getProject());
    // The two trailing nulls make this a root drop target, with no widget and no earlier target
    // before it. The managers it accepts are looked up for the builder's project.
    WidgetDropTarget widgetDropTarget = new WidgetDropTarget(panel, childrenSet, null, null);
    panel.addDropTarget(widgetDropTarget, true);
    return panel;
  }
  
  
  
  @Override
  public String getWidgetName() {
    return PCFBundle.message("DetailViewTileWidgetConfigManager.Tile_Detail_View");
  }

  protected String getRequiredSuffix() {
    return "TileDV";
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.DV_TILE;
  }

}
