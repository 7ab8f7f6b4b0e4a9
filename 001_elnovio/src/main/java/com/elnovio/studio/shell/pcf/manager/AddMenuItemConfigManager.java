/*
 * Supplies the manager that draws an add entry menu item in the PCF editor as a vertical container
 * panel headed by an icon label. The panel comes from createBasicContainerPanel. Refreshes of the
 * shared section are redirected from the item's own panel to its parent panel.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.AddMenuItemNode;
import com.elnovio.pl.web.schema.current.MenuItemNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class AddMenuItemConfigManager extends StudioPCFConfigManager
{
  public XMLNodePanel renderConfigForThisManager( PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    PCFWidgetContainerPanel panel = createBasicContainerPanel( builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints );
    // The label is added only when the panel has a view; otherwise the bare panel is returned.
    if( panel.getView() != null )
    {
      // The label attribute is looked up with the key from MenuItemNode, not AddMenuItemNode.
      String labelExpr = configToRender.getAttributeValue( MenuItemNode.LABEL );
      JLabel label = new JLabel( evalExpr( labelExpr, labelExpr ) );
      label.setIcon( StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/add.png") );
      // Index 0 puts the label before any child widgets already added to the vertical view.
      panel.getView().add( label, 0 );
    }
    return panel;
  }

  public void refreshSharedSection( XMLNodePanel panelToRefresh )
  {
    super.refreshSharedSection( panelToRefresh.getParent() );
  }

  public ImageIcon getIcon()
  {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/menu_item_add.gif");
  }

  public String getWidgetName()
  {
    return StudioDisplayKeys.instance().resolve("AddMenuItemConfigManager.Add_Entry_Menu_Item",new String[0]);
  }

  public PLXMLNode createNewConfig()
  {
    return new AddMenuItemNode();
  }

  public WidgetCategory getCategory()
  {
    return WidgetCategory.SPECIAL_MENU_ITEMS;
  }
}
