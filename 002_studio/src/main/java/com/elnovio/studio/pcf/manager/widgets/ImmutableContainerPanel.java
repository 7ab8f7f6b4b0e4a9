/*
 * Container panel that differs from PCFWidgetContainerPanel only by returning false from
 * isMutable; construction and all other behavior come from the superclass.
 */
package com.elnovio.studio.pcf.manager.widgets;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.manager.StudioPCFConfigManager;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

public class ImmutableContainerPanel extends PCFWidgetContainerPanel {

  public ImmutableContainerPanel(PCFBuilder builder, StudioPCFConfigManager mgr, XmlTag config, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints) {
    super(builder, mgr, config, parentPanel, viewParent, viewConstraints);
  }

  @Override
  public boolean isMutable() {
    return false;
  }
}
