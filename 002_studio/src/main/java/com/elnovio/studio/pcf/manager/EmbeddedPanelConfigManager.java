/*
 * Renders an embedded panel as a basic vertical container panel with a 100 by 30 size and supplies
 * the palette name and the embedded widgets category; no icon is overridden here.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;
import java.awt.Dimension;

public class EmbeddedPanelConfigManager extends StudioPCFConfigManager
{
  public EmbeddedPanelConfigManager()
  {
  }

  @Override
  public XMLNodePanel renderConfigForThisManager( XmlTag embededPanel, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    // The Dimension is passed to createBasicContainerPanel as a 100 by 30 size, so an empty
    // embedded panel still shows an area to drop into.
    return createBasicContainerPanel(
      builder, embededPanel, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints, new Dimension( 100, 30 ) );
  }

  @Override
  public String getWidgetName()
  {
    return PCFBundle.message( "EmbeddedPanelConfigManager.Embedded_Panel" );
  }

  @Override
  public WidgetCategory getCategory()
  {
    return WidgetCategory.EMBEDDED_WIDGETS;
  }
}
