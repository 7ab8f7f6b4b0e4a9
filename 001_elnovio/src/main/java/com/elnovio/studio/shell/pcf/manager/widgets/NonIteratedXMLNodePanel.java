/*
 * Node panel that passes every construction argument unchanged to XMLNodePanel. It differs only in
 * the view it creates, a NonIteratedXMLNodePanelView bound to this panel as its controller.
 */
package com.elnovio.studio.shell.pcf.manager.widgets;

import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.StudioPCFConfigManager;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

public class NonIteratedXMLNodePanel extends XMLNodePanel
{
  public NonIteratedXMLNodePanel( PCFBuilder builder, StudioPCFConfigManager mgr, PLXMLNode node, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints )
  {
    super( builder, mgr, node, parentPanel, viewParent, viewConstraints );
  }

  @Override
  protected XMLNodePanelView createView()
  {
    return new NonIteratedXMLNodePanelView( this );
  }
}
