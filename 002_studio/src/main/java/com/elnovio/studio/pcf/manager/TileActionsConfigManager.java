/*
 * Describes a tile actions node to the studio editor as a vertical PCFWidgetContainerPanel built
 * by createBasicContainerPanel. It reports the TILE_ACTIONS icon, a localized name and the TILE
 * category.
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

public class TileActionsConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder)
  {
    // Renders exactly as TileActionConfigManager does; only the icon, the name key and the class
    // differ.
    return createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
  }

  @Override
  public ImageIcon getIcon()
  {
    return PCFIcons.TILE_ACTIONS;
  }

  @Override
  public String getWidgetName()
  {
    return PCFBundle.message("TileActionsConfigManager.TileActions");
  }

  @Override
  public WidgetCategory getCategory()
  {
    return WidgetCategory.TILE;
  }
}
