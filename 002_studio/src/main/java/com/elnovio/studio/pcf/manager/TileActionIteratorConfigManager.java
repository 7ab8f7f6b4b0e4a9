/*
 * Describes a tile action iterator node to the studio editor. It renders through
 * createBasicContainerPanel in the vertical direction and reports the TILE_ACTION_ITERATOR icon,
 * its localized name and the TILE category.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.IteratedPCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;

public class TileActionIteratorConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder)
  {
    // Unlike the single tile action manager, the panel class passed here is
    // IteratedPCFWidgetContainerPanel. That class is the only difference in how the two render.
    return createBasicContainerPanel(builder, configToRender, IteratedPCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
  }

  @Override
  public ImageIcon getIcon()
  {
    return PCFIcons.TILE_ACTION_ITERATOR;
  }

  @Override
  public String getWidgetName()
  {
    return PCFBundle.message("TileActionIteratorConfigManager.TileActionIterator");
  }

  @Override
  public WidgetCategory getCategory()
  {
    return WidgetCategory.TILE;
  }
}
