/*
 * Shows an exit point parameter node in the PCF editor as a plain panel whose label joins the
 * node's location and URL parameters, and supplies the icon, localized display name, new empty
 * node and SPECIAL_NAVIGATION palette category used for this widget.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.ExitPointParameterNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class ExitPointParameterConfigManager extends StudioPCFConfigManager
{

  @Override
  public XMLNodePanel renderConfigForThisManager( PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    XMLNodePanel panel = new XMLNodePanel( builder, this, configToRender, parentPanel, viewParent, viewConstraints );

    String locationParam = configToRender.getAttributeValue( ExitPointParameterNode.LOCATION_PARAM );
    String urlParam = configToRender.getAttributeValue( ExitPointParameterNode.URL_PARAM );

    // let's support all possiblic combinations ...
    StringBuffer label = new StringBuffer();

    // The two attributes combine as follows: only location "Home" gives "Home", only URL "page"
    // gives "->page", both give "Home->page", and neither gives an empty label. The values are
    // appended as read, with no evalExpr call.
    if ( locationParam != null )
      label.append( locationParam );

    if ( urlParam != null )
      label.append( "->" ).append( urlParam );

    // The view can be null. In that case no label is added, but the panel is still returned to the
    // caller.
    if ( null != panel.getView() )
      panel.getView().add( new JLabel( label.toString() ) );

    return panel;
  }

  public ImageIcon getIcon()
    {return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/pcf/exit_point.gif" );}

  public String getWidgetName()
    {return StudioDisplayKeys.instance().resolve( "ExitPointParameterConfigManager.Exit_Point_Paramet" );}

  public PLXMLNode createNewConfig()
  {
    // Each call returns a fresh node with no attributes set.
    return new ExitPointParameterNode();
  }

  public WidgetCategory getCategory()
    {return WidgetCategory.SPECIAL_NAVIGATION;}

}
