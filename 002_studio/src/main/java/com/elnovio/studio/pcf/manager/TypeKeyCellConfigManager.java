/*
 * Builds the editor preview for a typekey cell: an XMLNodePanel for the tag whose view, when
 * present, gets a black border and a combo box showing the tag's VALUE attribute. The combo box is
 * displayed through a JComponentDoppleganger and is also registered as a refreshable on the view,
 * so later refreshes re-read the attribute from the tag. The other methods supply the palette
 * icon, the localized name and the basic-cells category.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.TypeKeyCellNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.border.LineBorder;

public class TypeKeyCellConfigManager extends CellTypeConfigManager
{
  @Override
  public XMLNodePanel renderCellConfig( PCFBuilder builder, XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints )
  {
    XMLNodePanel widgetPanel = new XMLNodePanel( builder, this, configToRender, parentPanel, viewParent, viewConstraints );

    // The view can be null; the panel is then returned with no border and no combo box.
    if( widgetPanel.getView() != null )
    {
      widgetPanel.getView().setInnerBorder( new LineBorder( Color.BLACK ) );
      // getValue is overridden so each refresh reads the VALUE attribute from the node it is
      // given.
      RefreshableComboBox refreshComboBox = new RefreshableComboBox( configToRender, "" )
      {
        @Override
        public String getValue( XmlTag node )
        {
          return PCFPsiUtil.getAttributeValue( node, TypeKeyCellNode.VALUE.getAttributeName() );
        }
      };
      // Width is capped at 200 while height is unbounded, so layouts cannot stretch the combo box
      // wider than that.
      refreshComboBox.setMaximumSize( new Dimension( 200, Integer.MAX_VALUE ) );
      JComponentDoppleganger doppleganger = new JComponentDoppleganger( refreshComboBox );
      // The doppleganger is what goes into the view for display, while the combo box itself is
      // what gets refreshed, so both calls are needed.
      widgetPanel.getView().add( doppleganger );
      widgetPanel.getView().addRefreshable( refreshComboBox );
    }

    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon()
  {
    return PCFIcons.CELL_DROPDOWN;
  }

  @Override
  public String getWidgetName()
  {
    return PCFBundle.message( "TypeKeyCellConfigManager.TypeKey_Cell" );
  }

  @Override
  public WidgetCategory getCategory()
  {
    return WidgetCategory.BASIC_CELLS;
  }
}
