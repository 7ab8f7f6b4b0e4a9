/*
 * Renders any element as an empty vertical container panel, with a generic localized name and no
 * widget category. Subclasses such as the custom app widget manager keep this rendering and
 * override only the name and the category.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

public class GenericPCFConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder ) {
    return createBasicContainerPanel( builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints );
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message( "GenericPCFConfigManager.Generic_Element" );
  }

  @Override
  public WidgetCategory getCategory() {
    return null;
  }
}
