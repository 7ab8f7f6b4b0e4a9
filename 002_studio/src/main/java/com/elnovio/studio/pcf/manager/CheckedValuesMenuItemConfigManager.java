/*
 * Renders a checked-values menu item as a vertical container panel. When the container has a view,
 * a RefreshableLabel is placed first in that view and registered as a refreshable. The label reads
 * its text from the tag's label attribute. Shared-section refreshes are sent to the parent panel,
 * so the item never refreshes its own shared section.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.CheckedValuesMenuItemNode;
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

/**
 * Widget Config Manager
 */
public class CheckedValuesMenuItemConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager( XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    PCFWidgetContainerPanel container = createBasicContainerPanel( builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints );
    // A container built without a view is returned with no label and nothing registered.
    if( container.getView() != null )
    {
      // The initial text is null, so only getLabel supplies the text, from the LABEL attribute of
      // the tag.
      RefreshableLabel label = new RefreshableLabel( configToRender, null )
      {
        @Override
        protected String getLabel( XmlTag node )
        {
          return PCFPsiUtil.getAttributeValue( node, CheckedValuesMenuItemNode.LABEL.getAttributeName() );
        }
      };

      // Index 0 places the label ahead of any child panels already added to the view.
      container.getView().add(label, 0);
      container.getView().addRefreshable( label );
    }
    return container;
  }

  @Override
  public void refreshSharedSection( XMLNodePanel panelToRefresh )
  {
    // Refresh the shared section of the parent panel instead
    super.refreshSharedSection( panelToRefresh.getParent() );
  }

  @Override
  public ImageIcon getIcon()
  {
    return PCFIcons.MENU_ITEM;
  }

  public String getWidgetName()
  {
    return PCFBundle.message( "CheckedValuesMenuItemConfigManager.Checked_Values_" );
  }

  public WidgetCategory getCategory()
  {
    return WidgetCategory.BASIC_MENU_ITEMS;
  }
}
