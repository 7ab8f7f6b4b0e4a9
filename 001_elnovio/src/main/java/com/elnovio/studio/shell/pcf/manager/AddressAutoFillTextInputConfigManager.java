/*
 * Supplies the manager that draws an address auto-fill text input: a simple input widget whose
 * content is a text field and an auto-fill icon side by side. Both sit in a white FlowLayout
 * panel, which is wrapped in a JComponentDoppleganger and set as the widget panel's content. The
 * node is read only through its generic value attribute, so no cast to
 * AddressAutoFillTextInputNode is needed.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.AddressAutoFillTextInputNode;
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

public class AddressAutoFillTextInputConfigManager extends StudioPCFConfigManager
{
  public XMLNodePanel renderConfigForThisManager( PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel( builder, this, configToRender, parentPanel, viewParent, viewConstraints );

    // The raw value attribute is passed as both arguments to evalExpr.
    JTextField textField = new JTextField( evalExpr( configToRender.getAttributeValue( "value" ), configToRender.getAttributeValue( "value" ) ));
    // Width stops at 200 pixels, while height is left unbounded.
    textField.setMaximumSize( new Dimension( 200, Integer.MAX_VALUE ) );

    JLabel cancelBtn = new JLabel(StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/autofill.gif"));
    // Opaque, so the icon label paints its own background over the white panel.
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
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/textbox.gif");
  }

  public String getWidgetName()
  {
    return StudioDisplayKeys.instance().resolve("AddressAutoFillTextInputConfigManager.Address_Auto",new String[0]);
  }

  public PLXMLNode createNewConfig()
  {
    return new AddressAutoFillTextInputNode();
  }

  public WidgetCategory getCategory()
  {
    // Listed in the common app inputs category, like the other address auto-fill inputs.
    return WidgetCategory.COMMON_APP_INPUTS;
  }
}
