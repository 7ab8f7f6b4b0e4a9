/*
 * Renders a row iterator as a vertical iterated container panel with a header and footer, and sets
 * its palette icon, name and category. addNodeUI and removeNodeUI forward to the base class only
 * when the child node is not directly under a column footer, so those children are left out of the
 * base add and remove handling.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.ColumnFooterNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.IteratedPCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.RowIteratorFooterPanel;
import com.elnovio.studio.pcf.manager.widgets.RowIteratorHeaderPanel;
import com.elnovio.studio.pcf.manager.widgets.WidgetDropTarget;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;

public class RowIteratorConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager( XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent,
                                                  Object viewConstraints, PCFBuilder builder )
  {
    // The panel class is passed in so the shared creation code in StudioPCFConfigManager returns
    // an IteratedPCFWidgetContainerPanel.
    IteratedPCFWidgetContainerPanel panel = createBasicContainerPanel( builder, configToRender, IteratedPCFWidgetContainerPanel.class,
                                                                       Direction.VERTICAL, parentPanel, viewParent, viewConstraints );
    // The view may be absent; header, footer and layout changes are applied only when it exists.
    if( panel.getView() != null )
    {
      panel.getView().setHeaderPanel( new RowIteratorHeaderPanel( configToRender, panel ) );
      panel.getView().setFooterPanel( new RowIteratorFooterPanel( configToRender, panel ) );
      // The cast assumes the view's layout is a BaseSpacedLayout; any other layout would throw
      // ClassCastException here.
      BaseSpacedLayout layout = (BaseSpacedLayout)panel.getView().getLayout();
      layout.ignoreBorderInsets( 4, 8 );
    }

    return panel;
  }

  @Override
  public ImageIcon getIcon()
  {
    return PCFIcons.ROW_ITERATOR;
  }

  @Override
  public String getWidgetName()
  {
    return PCFBundle.message( "RowIteratorConfigManager.Row_Iterator" );
  }

  @Override
  public void addNodeUI( PCFBuilder builder, XMLNodePanel newComponent, WidgetDropTarget widgetDropTarget,
                         PCFWidgetContainerPanel pcfWidgetContainerPanel )
  {
    // A node without a parent tag is added normally; only a parent that is a column footer skips
    // the base call.
    if( newComponent.resolveXmlNode().getParentTag() == null || !PCFPsiUtil.instanceOf( newComponent.resolveXmlNode().getParentTag(), ColumnFooterNode.class ) )
    {
      super.addNodeUI( builder, newComponent, widgetDropTarget, pcfWidgetContainerPanel );
    }
  }

  @Override
  public void removeNodeUI( XMLNodePanel panelToRemove, WidgetDropTarget widgetTargetAfter, PCFWidgetContainerPanel pcfWidgetContainerPanel )
  {
    // Removal goes ahead only when the panel resolves to a node whose parent tag is not a column
    // footer; unlike addNodeUI, this checks the node for null but hands its parent tag to
    // instanceOf without a null check.
    if( panelToRemove.resolveXmlNode() != null &&
        !PCFPsiUtil.instanceOf( panelToRemove.resolveXmlNode().getParentTag(), ColumnFooterNode.class ) )
    {
      super.removeNodeUI( panelToRemove, widgetTargetAfter, pcfWidgetContainerPanel );
    }
  }

  @Override
  public WidgetCategory getCategory()
  {
    return WidgetCategory.ROW_AND_CELL_LAYOUT;
  }
}
