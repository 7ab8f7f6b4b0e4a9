/*
 * An XMLNodePanel whose constructor passes everything to the superclass. Its only change is the
 * view it creates.
 */
package com.elnovio.studio.pcf.manager.widgets;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.manager.StudioPCFConfigManager;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

public class NonIteratedXMLNodePanel extends XMLNodePanel {
  public NonIteratedXMLNodePanel(PCFBuilder pcfBuilder, StudioPCFConfigManager configManager, XmlTag node,
                                 PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints) {
    super(pcfBuilder, configManager, node, parentPanel, viewParent, viewConstraints);
  }

  /**
   * Supplies the view whose marker interfaces, SquishMeCompletely and DontStretchMe, other code
   * can detect.
   */
  protected XMLNodePanelView createView() {
    return new NonIteratedXMLNodePanelView(this);
  }
}
