/*
 * Supplies the manager that draws an address book contact input: a simple input widget whose
 * content is a text field with a drop-button image beside it. The config is cast to
 * AddressBookContactInputNode to read its value, so any other node type fails with
 * ClassCastException. The parts sit in a white FlowLayout panel, which a JComponentDoppleganger
 * wraps before it becomes the widget panel's content.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.AddressBookContactInputNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.SimpleInputWidgetPanel;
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

public class AddressBookContactInputConfigManager extends StudioPCFConfigManager
{
  public XMLNodePanel renderConfigForThisManager( PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    AddressBookContactInputNode inputNode = (AddressBookContactInputNode)configToRender;

    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel( builder, this, inputNode, parentPanel, viewParent, viewConstraints );

    JTextField textField = new JTextField( evalExpr( inputNode.getValue(), inputNode.getValue() ) );
    // Caps the field's width at 200 pixels and leaves its height unbounded.
    textField.setMaximumSize( new Dimension( 200, Integer.MAX_VALUE ) );
    // The drop button is an ImagePanel loaded from a resource path, not a JLabel with an icon as
    // in the auto-fill managers.
    ImagePanel dropBtn = new ImagePanel( "com/elnovio/studio/resources/images/drop_button.gif" );
    dropBtn.setOpaque( true );

    JPanel container = new JPanel( new FlowLayout() );
    container.add( textField );
    container.add( dropBtn );
    container.setBackground( Color.WHITE );

    JComponentDoppleganger doppleganger = new JComponentDoppleganger( container );

    widgetPanel.setContentPanel( doppleganger );

    return widgetPanel;
  }

  public ImageIcon getIcon()
  {
    // The palette uses the dropdown icon, though the editor draws a text field.
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/pcf/dropdown.gif" );
  }

  public String getWidgetName()
  {
    return StudioDisplayKeys.instance().resolve("AddressBookContactInputConfigManager.Address_Book_",new String[0]);
  }

  public PLXMLNode createNewConfig()
  {
    return new AddressBookContactInputNode();
  }

  public WidgetCategory getCategory()
  {
    return WidgetCategory.COMMON_APP_INPUTS;
  }
}
