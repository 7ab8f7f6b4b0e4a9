/*
 * Renders a value cell as a black-bordered view holding a label for the node's value attribute,
 * preceded by a "$" label when the format type is currency, and caps the view's width. It also
 * supplies the cell icon, the localized name and the BASIC_CELLS category.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.ValueCellTypeNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.LineBorder;

public class CellWidgetConfigManager extends CellTypeConfigManager
{
  @Override
  public XMLNodePanel renderCellConfig( PCFBuilder builder, XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints )
  {
    XMLNodePanel panel = new XMLNodePanel( builder, this, configToRender, parentPanel, viewParent, viewConstraints );
    if( panel.getView() != null )
    {
      panel.getView().setInnerBorder( new LineBorder( Color.BLACK ) );
      // valuePos is the child index for the value label: it stays 0 unless the "$" label takes
      // index 0, and then it becomes 1. For example, "currency" gives the children "$" and then
      // the value, while any other or missing format type gives just the value.
      int valuePos = 0;
      String formatType = PCFPsiUtil.getAttributeValue( configToRender, ValueCellTypeNode.FORMAT_TYPE.getAttributeName() );
      // Calling equals on the literal means a missing format type (null) simply fails the test
      // instead of throwing.
      if( "currency".equals( formatType ) )
      {
        JLabel label = new JLabel( "$" );
        panel.getView().add( label, 0 );
        valuePos++;
      }
      // The label reads the value attribute from the node it is given, and the view registers it
      // as a refreshable so that it takes part in the view's refresh.
      RefreshableLabel label = new RefreshableLabel( configToRender, null )
      {
        @Override
        protected String getLabel( XmlTag node )
        {
          return PCFPsiUtil.getAttributeValue( node, ValueCellTypeNode.VALUE.getAttributeName() );
        }
      };
      panel.getView().add( label, valuePos );
      panel.getView().addRefreshable( label );
      
      // limit the cell's width to 200 pixels
      panel.getView().setMaximumSize( new Dimension( 200, Integer.MAX_VALUE ) );
    }
    return panel;
  }
  
  public ImageIcon getIcon()
  {
    return PCFIcons.CELL;
  }
  
  public String getWidgetName()
  {
    return PCFBundle.message( "CellWidgetConfigManager.Cell" );
  }

  @Override
  public WidgetCategory getCategory()
  {
    return WidgetCategory.BASIC_CELLS;
  }
}
