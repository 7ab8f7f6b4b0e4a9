/*
 * Supplies the manager that draws an address auto-fill input as a simple input widget whose
 * content is a text field followed by an auto-fill icon. The two sit in a white FlowLayout panel.
 * That panel is wrapped in a JComponentDoppleganger and set as the widget panel's content.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.AddressAutoFillInputNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AddressAutoFillInputConfigManager extends StudioPCFConfigManager
{
  public XMLNodePanel renderConfigForThisManager( PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel( builder, this, configToRender, parentPanel, viewParent, viewConstraints );

    // The node's value attribute is read twice and passed as both arguments of evalExpr.
    JTextField textField = new JTextField( evalExpr( configToRender.getAttributeValue( "value" ), configToRender.getAttributeValue( "value" )));
    // Caps the width at 200 pixels and leaves the height unbounded, so a layout that honours
    // maximum sizes cannot widen the field past 200.
    textField.setMaximumSize( new Dimension( 200, Integer.MAX_VALUE ) );

    JLabel cancelBtn = new JLabel( StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/pcf/autofill.gif" ) );
    // Opaque makes the label paint its own background instead of leaving it transparent.
    cancelBtn.setOpaque( true );

    JPanel container = new JPanel( new FlowLayout() );
    container.add( textField );
    container.add( cancelBtn );
    container.setBackground( Color.WHITE );

    JComponentDoppleganger doppleganger = new JComponentDoppleganger( container );

    widgetPanel.setContentPanel( doppleganger );

    return widgetPanel;
  }

  public ImageIcon getIcon()
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/pcf/textbox.gif" );
  }

  public String getWidgetName()
  {
    return StudioDisplayKeys.instance().resolve("AddressAutoFillInputConfigManager.Address_Auto_Fil",new String[0]);
  }

  public PLXMLNode createNewConfig()
  {
    return new AddressAutoFillInputNode();
  }

  public WidgetCategory getCategory()
  {
    return WidgetCategory.COMMON_APP_INPUTS;
  }
}
