/*
 * Gives the PCF editor its manager for accelerated menu actions nodes. It renders such a node as a
 * plain vertical container panel, names the widget through a display key, and creates empty nodes
 * of that type. Rendering is handed to createBasicContainerPanel, inherited from
 * StudioPCFConfigManager, and the caller's parent panel, view parent and constraints pass through
 * unchanged.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.AcceleratedMenuActionsNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

public class AcceleratedMenuActionsConfigManager extends StudioPCFConfigManager
{

  public XMLNodePanel renderConfigForThisManager( PLXMLNode configToRender,
                                                  PCFWidgetContainerPanel parentPanel,
                                                  Container viewParent,
                                                  Object viewConstraints, PCFBuilder builder )
  {
    return this.createBasicContainerPanel( builder,
      configToRender,
      PCFWidgetContainerPanel.class,
      Direction.VERTICAL,
      parentPanel,
      viewParent,
      viewConstraints );
  }

  public String getWidgetName()
  {
    return StudioDisplayKeys.instance().resolve("AcceleratedMenuActionsConfigManager.Menu_Actions",new String[0]);
  }

  public PLXMLNode createNewConfig()
  {
    return new AcceleratedMenuActionsNode();
  }

  public WidgetCategory getCategory()
  {
    // Returns no category at all (null), where the other managers here return a WidgetCategory.
    return null;
  }

  protected String getRequiredSuffix()
  {
    return "AcceleratedMenuActions";
  }
}
