/*
 * Renders a row set as a container panel and adjusts its layout insets. The layout direction
 * depends on where the tag sits: LISTVIEW when no ListViewPanelNode ancestor exists, VERTICAL when
 * one does. The manager also reports its icon and name, no palette category, and "RowSet" as the
 * required suffix.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.ListViewPanelNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;

public class RowSetConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager( XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent,
                                                  Object viewConstraints, PCFBuilder builder )
  {
    Direction direction;
    // For example, a row set nested somewhere inside a list view panel gets VERTICAL; one outside
    // any list view panel gets LISTVIEW.
    if( PCFPsiUtil.getAncestor( configToRender, ListViewPanelNode.class ) == null )
    {
      direction = Direction.LISTVIEW;
    }
    else
    {
      direction = Direction.VERTICAL;
    }
    PCFWidgetContainerPanel panel = createBasicContainerPanel( builder, configToRender, PCFWidgetContainerPanel.class,
                                                               direction, parentPanel, viewParent, viewConstraints );
    // Layout insets are adjusted only when the panel has a view, and that view's layout must be a
    // BaseSpacedLayout for the cast to succeed.
    if( panel.getView() != null )
    {
      BaseSpacedLayout layout = (BaseSpacedLayout)panel.getView().getLayout();
      layout.ignoreBorderInsets( 4, 8 );
    }

    return panel;
  }

  @Override
  public ImageIcon getIcon()
  {
    return PCFIcons.ROW_SET;
  }

  @Override
  public String getWidgetName()
  {
    return PCFBundle.message( "RowSetConfigManager.Row_Set" );
  }

  @Override
  public WidgetCategory getCategory()
  {
    // Returns null instead of a WidgetCategory, unlike the other row managers here.
    return null;
  }

  @Override
  protected String getRequiredSuffix()
  {
    // The base class reads this through its getRequiredSuffix hook.
    return "RowSet";
  }
}
