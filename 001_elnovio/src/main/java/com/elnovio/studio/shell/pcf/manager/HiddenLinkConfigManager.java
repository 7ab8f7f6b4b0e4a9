/*
 * Shows a hidden link node as a pale blue label bordered with PartialLineBorder, reading the
 * link's ID or a localized placeholder. The view is sized to fit that label. It also supplies the
 * link icon, localized name, new node and LINKS category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.HiddenLinkNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class HiddenLinkConfigManager extends StudioPCFConfigManager
{

  @Override
  public XMLNodePanel renderConfigForThisManager( PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    XMLNodePanel returnPanel = new XMLNodePanel( builder, this, configToRender, parentPanel, viewParent, viewConstraints );

    String id = configToRender.getAttributeValue( HiddenLinkNode.ID );
    if ( null != returnPanel.getView() )
    {
      // A missing ID falls back to the display key "HiddenLinkConfigManager.link", so the widget
      // never shows as an empty label.
      JLabel link = new JLabel( id == null ? StudioDisplayKeys.instance().resolve( "HiddenLinkConfigManager.link" ) : id );

      // The border color is light grey (180, 180, 180), and the text is a pale blue (180, 180,
      // 240) that sets it apart from visible links.
      link.setBorder( new PartialLineBorder( 2, new Color( 180, 180, 180 ), 1 ) );
      link.setForeground( new Color( 180, 180, 240 ) );
      // The label is capped at 200 pixels wide with unbounded height.
      link.setMaximumSize( new Dimension( 200, Integer.MAX_VALUE ) );

      returnPanel.getView().add( link );
      // The view takes the label's preferred size, so the panel wraps the link exactly instead of
      // using its own default size.
      returnPanel.getView().setPreferredSize( link.getPreferredSize() );
    }

    return returnPanel;
  }

  public ImageIcon getIcon()
    {return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/pcf/link.gif" );}

  public String getWidgetName()
    {return StudioDisplayKeys.instance().resolve( "HiddenLinkConfigManager.Hidden_Link" );}

  public PLXMLNode createNewConfig()
  {
    return new HiddenLinkNode();
  }

  public WidgetCategory getCategory()
    {return WidgetCategory.LINKS;}

}
