/*
 * Gives the generic manager for empty cells the palette name, plain cell icon and basic cells
 * category.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;

import javax.swing.ImageIcon;

public class EmptyCellConfigManager extends GenericPCFConfigManager
{
  @Override
  public String getWidgetName()
  {
    return PCFBundle.message( "EmptyCellConfigManager.Empty_Cell" );
  }

  @Override
  public WidgetCategory getCategory()
  {
    return WidgetCategory.BASIC_CELLS;
  }

  public ImageIcon getIcon()
  {
    return PCFIcons.CELL;
  }
}
