/*
 * Draws a range cell in a table preview as a black-bordered cell holding a dropdown that shows the
 * node's value, plus palette metadata. Like RadioButtonCellConfigManager, it extends
 * StudioPCFConfigManager directly and adds its content only when the XMLNodePanel has a view.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.RangeCellNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.border.LineBorder;

/**
 * Supporting class for the RangeCellNode
 */
public class RangeCellConfigManager extends StudioPCFConfigManager
{
  public XMLNodePanel renderConfigForThisManager( PLXMLNode configToRender,
                                                  PCFWidgetContainerPanel parentPanel,
                                                  Container viewParent,
                                                  Object viewConstraints,
                                                  PCFBuilder builder )
  {
    XMLNodePanel widgetPanel = new XMLNodePanel( builder, this, configToRender, parentPanel, viewParent, viewConstraints );
    if( widgetPanel.getView() != null )
    {
      widgetPanel.getView().setInnerBorder( new LineBorder( Color.BLACK ) );

      // The VALUE attribute is read through the RangeCellNode key and passed as both arguments to
      // evalExpr.
      String valueStr = configToRender.getAttributeValue( RangeCellNode.VALUE );
      // The combo box holds two items: the evaluated value first, so it shows as selected, and a
      // string of spaces. JComboBox sizes its width to its widest item, so the blank entry keeps
      // the box from shrinking around a short value.
      JComboBox comboBox = new JComboBox( new Object[] { evalExpr( valueStr, valueStr ), "                      " } );
      // Width is capped at 200 pixels and height is left unbounded.
      comboBox.setMaximumSize( new Dimension( 200, Integer.MAX_VALUE ) );
      // The combo box is wrapped directly, without the FlowLayout container that the privacy and
      // radio button cells use.
      JComponentDoppleganger doppleganger = new JComponentDoppleganger( comboBox );
      widgetPanel.getView().add( doppleganger );
    }

    return widgetPanel;
  }

  public ImageIcon getIcon()
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/pcf/cell_dropdown.gif" );
  }

  public String getWidgetName()
  {
    return StudioDisplayKeys.instance().resolve( "RangeCellConfigManager.Range_Cell", new String[0] );
  }

  public PLXMLNode createNewConfig()
  {
    return new RangeCellNode();
  }

  public WidgetCategory getCategory()
  {
    return WidgetCategory.BASIC_CELLS;
  }
}
