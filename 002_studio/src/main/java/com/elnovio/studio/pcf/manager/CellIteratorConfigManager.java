/*
 * Renders a cell iterator node as a horizontal iterated container panel, then tunes its layout
 * with the border insets and sets a border outset that drops the left and right sides. It also
 * supplies the icon, the localized name and the ROW_AND_CELL_LAYOUT category.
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
import java.awt.Insets;

import javax.swing.ImageIcon;

public class CellIteratorConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager( XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    PCFWidgetContainerPanel panel =
      createBasicContainerPanel( builder, configToRender, IteratedPCFWidgetContainerPanel.class, Direction.HORIZONTAL, parentPanel, viewParent, viewConstraints );

    if( panel.getView() != null )
    {
      // The cast requires the view's layout to be a BaseSpacedLayout; any other layout throws
      // ClassCastException here.
      BaseSpacedLayout layout = (BaseSpacedLayout)panel.getView().getLayout();
      layout.ignoreBorderInsets( 4, 8 );
      // The insets come from the view's current border, which must already be set, and reach the
      // layout after ignoreBorderInsets has been called. For example, border insets of top 2, left
      // 6, bottom 2 and right 6 give an outset of 2, 0, 2, 0.
      Insets borderInsets = panel.getView().getBorder().getBorderInsets( panel.getView() );
      layout.processBorderInsets( borderInsets );
      // adjust our outset to not include the left and right border
      panel.getView().setBorderOutset( new Insets( borderInsets.top, 0, borderInsets.bottom, 0 ) );
    }

    return panel;
  }

  public ImageIcon getIcon()
  {
    return PCFIcons.CELL_ITERATOR;
  }

  public String getWidgetName()
  {
    return PCFBundle.message( "CellIteratorConfigManager.Cell_Iterator" );
  }

  @Override
  public WidgetCategory getCategory()
  {
    return WidgetCategory.ROW_AND_CELL_LAYOUT;
  }
}
