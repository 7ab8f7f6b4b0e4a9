/*
 * Fallback manager that draws any node as a vertical container panel named by a localized "generic
 * element" key, with a null category. It cannot create nodes, so subclasses such as
 * GenericCustomAppWidgetConfigManager must override createNewConfig before they can produce new
 * ones.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

public class GenericPCFConfigManager extends StudioPCFConfigManager
{
  @Override
  public PLXMLNode createNewConfig()
    {throw new UnsupportedOperationException( "createNewConfig not implemented by com.elnovio.studio.shell.pcf.renderer.GenericPCFConfigManager" );}

  @Override
  public XMLNodePanel renderConfigForThisManager( PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel,
                                                  Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    // This uses the same helper and vertical direction as ForwardConfigManager, without adding a
    // label of its own.
    return createBasicContainerPanel( builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL,
      parentPanel, viewParent, viewConstraints );
  }

  public String getWidgetName()
    {return StudioDisplayKeys.instance().resolve( "GenericPCFConfigManager.Generic_Element" );}

  public WidgetCategory getCategory()
    {return null;}

}
