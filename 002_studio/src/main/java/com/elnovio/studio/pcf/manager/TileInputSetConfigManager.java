/*
 * Renders a tile input set exactly as a tile input column is rendered: a vertical container with
 * zero vertical padding in the DV_TILE category. It also overrides getRequiredSuffix with
 * "InputSet".
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;

public class TileInputSetConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder)
  {
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    // The null check guards the layout access, since the layout is read from the view, and the
    // BaseSpacedLayout cast must hold for the padding to be cleared.
    if (panel.getView() != null)
    {
      ((BaseSpacedLayout) panel.getView().getLayout()).setVerticalPadding(0);
    }
    return panel;
  }

  @Override
  public ImageIcon getIcon()
  {
    return PCFIcons.TILE_INPUT_SET;
  }

  @Override
  public String getWidgetName()
  {
    return PCFBundle.message("TileInputSetConfigManager.TileInputSet");
  }

  @Override
  public WidgetCategory getCategory()
  {
    return WidgetCategory.DV_TILE;
  }

  /**
   * Replaces the base class's required suffix with the literal "InputSet".
   */
  @Override
  protected String getRequiredSuffix()
  {
    return "InputSet";
  }
}
