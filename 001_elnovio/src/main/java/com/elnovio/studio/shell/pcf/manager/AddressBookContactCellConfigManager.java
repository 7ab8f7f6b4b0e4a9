/*
 * Supplies the manager that draws an address book contact cell: a plain XMLNodePanel with a black
 * line border around a text field and a drop-button image. It extends CellTypeConfigManager and
 * implements renderCellConfig rather than renderConfigForThisManager. The parts sit in a
 * FlowLayout panel that is wrapped in a JComponentDoppleganger and added to the view.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.AddressBookContactCellNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.ImagePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

public class AddressBookContactCellConfigManager extends CellTypeConfigManager
{
  public XMLNodePanel renderCellConfig( PCFBuilder builder, PLXMLNode configToRender,
                                        PCFWidgetContainerPanel parentPanel,
                                        Container viewParent,
                                        Object viewConstraints )
  {
    XMLNodePanel widgetPanel = new XMLNodePanel( builder, this, configToRender, parentPanel, viewParent, viewConstraints );

    // All decoration is skipped when the panel has no view, and the bare panel is returned.
    if( widgetPanel.getView() != null )
    {
      widgetPanel.getView().setInnerBorder( new LineBorder( Color.BLACK ) );
      // The value is read by the attribute key from AddressBookContactCellNode, and the raw text
      // is passed as both arguments to evalExpr.
      String value = configToRender.getAttributeValue( AddressBookContactCellNode.VALUE );
      JTextField textField = new JTextField( evalExpr( value, value ) );
      textField.setMaximumSize( new Dimension( 200, Integer.MAX_VALUE ) );
      ImagePanel dropBtn = new ImagePanel( "com/elnovio/studio/resources/images/drop_button.gif" );
      dropBtn.setOpaque( true );

      JPanel container = new JPanel( new FlowLayout() );
      container.add( textField );
      container.add( dropBtn );
      // Unlike the input managers, this container is transparent rather than white, so whatever
      // the view paints behind it shows through inside the border.
      container.setOpaque( false );

      JComponentDoppleganger doppleganger = new JComponentDoppleganger( container );
      widgetPanel.getView().add( doppleganger );
    }

    return widgetPanel;
  }

  public ImageIcon getIcon()
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/pcf/cell_text.gif" );
  }

  public String getWidgetName()
  {
    return StudioDisplayKeys.instance().resolve("AddressBookContactCellConfigManager.Address_Book_C",new String[0]);
  }

  public PLXMLNode createNewConfig()
  {
    return new AddressBookContactCellNode();
  }

  public WidgetCategory getCategory()
  {
    return WidgetCategory.COMMON_APP_CELLS;
  }
}
