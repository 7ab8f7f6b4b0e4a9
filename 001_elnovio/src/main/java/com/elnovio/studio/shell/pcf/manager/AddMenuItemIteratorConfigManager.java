/*
 * Supplies the manager that draws an add entry menu item iterator as an iterated container panel
 * stacked vertically. The basic panel comes from createBasicContainerPanel. The only change made
 * to it is a call that tells its spaced layout to ignore part of the border insets.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.AddMenuItemIteratorNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.IteratedPCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class AddMenuItemIteratorConfigManager extends StudioPCFConfigManager
{
  public XMLNodePanel renderConfigForThisManager( PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    IteratedPCFWidgetContainerPanel panel = createBasicContainerPanel( builder, configToRender, IteratedPCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints );
    if( panel.getView() != null )
    {
      ((BaseSpacedLayout)panel.getView().getLayout()).ignoreBorderInsets( 4, 8 );
    }
    return panel;
  }

  public ImageIcon getIcon()
  {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/menu_item_iterator_add.gif");
  }

  public String getWidgetName()
  {
    return StudioDisplayKeys.instance().resolve("AddMenuItemIteratorConfigManager.Add_Entry_Menu_It",new String[0]);
  }

  public PLXMLNode createNewConfig()
  {
    return new AddMenuItemIteratorNode();
  }

  public WidgetCategory getCategory()
  {
    // Shares the special menu items category with the add entry menu item manager.
    return WidgetCategory.SPECIAL_MENU_ITEMS;
  }
}
