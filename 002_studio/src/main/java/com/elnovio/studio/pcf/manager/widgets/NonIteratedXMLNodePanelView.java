/*
 * An XMLNodePanelView tagged with SquishMeCompletely and DontStretchMe.
 */
package com.elnovio.studio.pcf.manager.widgets;

public class NonIteratedXMLNodePanelView extends XMLNodePanelView implements SquishMeCompletely, DontStretchMe {
  public NonIteratedXMLNodePanelView(XMLNodePanel controller) {
    super(controller);
  }
}
