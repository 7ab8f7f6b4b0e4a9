/*
 * Shows an info bar node as a horizontal container panel, so its child elements sit side by side.
 * It shares the info bar element icon, reports a null category, and returns "InfoBar" from the
 * base class's getRequiredSuffix hook.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.InfoBarNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class InfoBarConfigManager extends StudioPCFConfigManager
{

  @Override
  public XMLNodePanel renderConfigForThisManager( PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    // HORIZONTAL is the only difference from the generic vertical container. Children are laid out
    // left to right, as on an info bar.
    return createBasicContainerPanel( builder, configToRender, 
      PCFWidgetContainerPanel.class, Direction.HORIZONTAL,
      parentPanel, viewParent, viewConstraints );
  }

  public String getWidgetName()
    {return StudioDisplayKeys.instance().resolve( "InfoBarConfigManager.Info_Bar" );}

  public PLXMLNode createNewConfig()
  {
    return new InfoBarNode();
  }

  public ImageIcon getIcon()
    {return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/pcf/infobar_element.gif" );}

  public WidgetCategory getCategory()
    {return null;}

  /**
   * The fixed "InfoBar" string is what this manager reports through the base class's suffix hook.
   */
  @Override
  protected String getRequiredSuffix()
    {return "InfoBar";}

}
