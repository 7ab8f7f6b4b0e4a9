/*
 * Renders a tile input column as a vertical PCFWidgetContainerPanel from the base helper, then
 * removes the layout's vertical padding. The widget is in the DV_TILE category and is marked
 * auto-insertable.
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

public class TileInputColumnWidgetConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder)
  {
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    // The cast assumes the view's layout is a BaseSpacedLayout. Setting its vertical padding to 0
    // stacks the column's children with no gap between them. The step is skipped when no view was
    // created.
    if (panel.getView() != null)
    {
      ((BaseSpacedLayout) panel.getView().getLayout()).setVerticalPadding(0);
    }
    return panel;
  }

  @Override
  public ImageIcon getIcon()
  {
    return PCFIcons.TILE_INPUT_COLUMN;
  }

  @Override
  public String getWidgetName()
  {
    return PCFBundle.message("TileInputColumnWidgetConfigManager.Tile_Input_Column");
  }

  @Override
  public WidgetCategory getCategory()
  {
    return WidgetCategory.DV_TILE;
  }

  /**
   * Returning true opts this widget into auto-insertion, as the chart tile manager also does.
   */
  @Override
  public boolean isAutoInsertable()
  {
    return true;
  }
}
