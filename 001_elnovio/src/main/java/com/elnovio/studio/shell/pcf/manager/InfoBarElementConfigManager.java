/*
 * Shows an info bar element node as an HTML label combining its evaluated label and value
 * attributes, with a localized placeholder when both are missing. The view is capped at 200 pixels
 * wide. It also supplies the icon, localized name, new node and INFO_BAR category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.InfoBarElementNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class InfoBarElementConfigManager extends StudioPCFConfigManager
{

  @Override
  public XMLNodePanel renderConfigForThisManager( PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    XMLNodePanel panel = new XMLNodePanel( builder, this, configToRender, parentPanel, viewParent, viewConstraints );

    String label = configToRender.getAttributeValue( InfoBarElementNode.LABEL );
    // Either attribute may be null. With label L and value V the markup is "<html><b>" +
    // evalExpr(L) + "</b><b>:</b>" + evalExpr(V) + "</html>". With only V it is "<html>" +
    // evalExpr(V) + "</html>", and with only L it is the bold label with no colon.
    String value = configToRender.getAttributeValue( InfoBarElementNode.VALUE );

    // let's support labels/values!
    String displayString = "<html>" +
      ( label == null ? ""
        : ( "<b>" + evalExpr( label, label ) + "</b>" ) ) +
      ( label == null || value == null ? ""
        : ( "<b>:</b>" ) ) +
      ( value == null ? ""
        : evalExpr( value, value ) ) + "</html>";

    // With both attributes absent the expression above would give the empty "<html></html>". It is
    // replaced by the localized placeholder: a bold label key followed by the value key.
    if ( label == null && value == null)
      displayString = "<html><b>" + StudioDisplayKeys.instance().resolve( "InfoBarElementConfigManager.label" ) + "</b> " +
        StudioDisplayKeys.instance().resolve( "InfoBarElementConfigManager.value" )  + "</html>";

    if ( null != panel.getView() )
    {
      panel.getView().add( new JLabel( displayString ) );
      // Only the width is capped at 200 pixels. Long HTML text is kept from widening the info bar,
      // while the height can still grow.
      panel.getView().setMaximumSize( new Dimension( 200, Integer.MAX_VALUE ) );
    }

    return panel;
  }

    public String getWidgetName()
        {return StudioDisplayKeys.instance().resolve( "InfoBarElementConfigManager.Info_Bar_Element" );}

    public ImageIcon getIcon()
        {return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/pcf/infobar_element.gif" );}

  public PLXMLNode createNewConfig()
  {
    return new InfoBarElementNode();
  }

  public WidgetCategory getCategory()
    {return WidgetCategory.INFO_BAR;}

}
