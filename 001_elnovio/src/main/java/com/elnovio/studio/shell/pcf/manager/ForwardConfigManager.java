/*
 * Shows a forward node as a vertical container panel that can hold child widgets, with the action,
 * if present, as a label above them. It reuses the exit point icon and reports a null category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.ForwardNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class ForwardConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager( PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    // The base helper builds the container, so children stack top to bottom, the same as in
    // GenericPCFConfigManager.
    PCFWidgetContainerPanel panel = createBasicContainerPanel( builder, configToRender,
      PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel,
      viewParent, viewConstraints );

    String action = configToRender.getAttributeValue( ForwardNode.ACTION );
    if ( action != null )
    {
      if ( null != panel.getView() )
        panel.getView().add( new JLabel( evalExpr( action, action ) ), 0 );
    }

    return panel;
  }

  public ImageIcon getIcon()
    {return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/pcf/exit_point.gif" );}

  public String getWidgetName()
    {return StudioDisplayKeys.instance().resolve( "ForwardConfigManager.Forward" );}

  public PLXMLNode createNewConfig()
  {
    return new ForwardNode();
  }

  public WidgetCategory getCategory()
    {return null;}

}
