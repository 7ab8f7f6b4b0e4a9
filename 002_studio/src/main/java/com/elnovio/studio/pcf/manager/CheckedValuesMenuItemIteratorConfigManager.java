/*
 * Renders an iterator of checked-values menu items as an IteratedPCFWidgetContainerPanel that
 * stacks its children vertically. When the panel has a view, the panel narrows how the view's
 * BaseSpacedLayout treats border insets. The other methods supply the palette icon, display name
 * and category.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.IteratedPCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;

/**
 * Widget Config Manager
 */
public class CheckedValuesMenuItemIteratorConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager( XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    // The class argument selects the iterated panel type that createBasicContainerPanel builds, in
    // place of the plain container used by single menu items.
    PCFWidgetContainerPanel container = createBasicContainerPanel( builder, configToRender, IteratedPCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints );
    // The cast below throws ClassCastException if the view's layout is not a BaseSpacedLayout. The
    // 4 and 8 are passed to the layout unchanged.
    if( container.getView() != null )
    {
      ((BaseSpacedLayout) container.getView().getLayout()).ignoreBorderInsets( 4, 8 );
    }
    return container;
  }

  @Override
  public ImageIcon getIcon()
  {
    return PCFIcons.MENU_ITEM_ITERATOR;
  }

  public String getWidgetName()
  {
    return PCFBundle.message( "CheckedValuesMenuItemConfigManager.Checked_Values_It" );
  }

  public WidgetCategory getCategory()
  {
    return WidgetCategory.SPECIAL_MENU_ITEMS;
  }
}
