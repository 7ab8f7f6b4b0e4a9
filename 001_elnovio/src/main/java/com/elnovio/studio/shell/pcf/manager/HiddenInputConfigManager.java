/*
 * Shows a hidden input node as a standard input widget panel with an InputWidgetContentPanel, then
 * draws it at 30% opacity so it stands out in the editor as hidden. It also supplies the icon,
 * localized name, new node and BASIC_INPUTS category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.HiddenInputNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class HiddenInputConfigManager extends StudioPCFConfigManager
{

  @Override
  public XMLNodePanel renderConfigForThisManager( PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    // The cast requires the incoming node to be a HiddenInputNode, and any other node type throws
    // ClassCastException here.
    HiddenInputNode inputNode = (HiddenInputNode) configToRender;

    //create a base panel
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel( builder, this, inputNode, 
      parentPanel, viewParent, viewConstraints );

    widgetPanel.setContentPanel( new InputWidgetContentPanel( inputNode ) );

    // The alpha is set after the content panel is installed. At 0.3f the whole widget shows at 30%
    // opacity.
    widgetPanel.getView().setAlpha( 0.3f );

    return widgetPanel;
  }

  public ImageIcon getIcon()
    {return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/pcf/hidden.gif" );}

  public String getWidgetName()
    {return StudioDisplayKeys.instance().resolve( "HiddenInputConfigManager.Hidden_Input" );}

  public PLXMLNode createNewConfig()
  {
    return new HiddenInputNode();
  }

  public WidgetCategory getCategory()
    {return WidgetCategory.BASIC_INPUTS;}

}
