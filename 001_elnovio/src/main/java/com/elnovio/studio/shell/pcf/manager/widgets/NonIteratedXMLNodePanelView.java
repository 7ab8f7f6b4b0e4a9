/*
 * Node panel view with no behaviour of its own that adds the SquishMeCompletely and DontStretchMe
 * interfaces.
 */
package com.elnovio.studio.shell.pcf.manager.widgets;

public class NonIteratedXMLNodePanelView extends XMLNodePanelView implements SquishMeCompletely, DontStretchMe
{
  public NonIteratedXMLNodePanelView( XMLNodePanel controller )
  {
    super( controller );
  }
}
