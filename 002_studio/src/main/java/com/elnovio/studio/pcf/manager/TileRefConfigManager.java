/*
 * Renders a tile reference the way a tile input set reference is rendered, as a vertical container
 * plus a shared section. The difference is that it reads the definition through TileRefNode.DEF
 * and accepts any AbstractTileNode as the target type. It reports the TILE_REF icon and the
 * DASHBOARD category.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.AbstractTileNode;
import com.elnovio.pcf.schema.pl.elements.TileRefNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;

public class TileRefConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder)
  {
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    String def = PCFPsiUtil.getAttributeValue(configToRender, TileRefNode.DEF.getAttributeName());
    // Passing AbstractTileNode.class instead of a concrete tile class lets the reference point at
    // any tile subtype. The def and mode values pass through exactly as read, null included.
    panel.addSharedSection(def, PCFPsiUtil.getAttributeValue(configToRender, "mode"), AbstractTileNode.class);
    return panel;
  }

  @Override
  public ImageIcon getIcon()
  {
    return PCFIcons.TILE_REF;
  }

  @Override
  public String getWidgetName()
  {
    return PCFBundle.message("InputSetRefConfigManager.Tile_Ref");
  }

  @Override
  public WidgetCategory getCategory()
  {
    return WidgetCategory.DASHBOARD;
  }
}
