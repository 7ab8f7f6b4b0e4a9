/*
 * Base for cell managers: each subclass builds its panel in renderCellConfig, and the shared
 * render step then makes the view opaque and gives it a minimum width of 50 pixels and no minimum
 * height.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;
import java.awt.Dimension;

public abstract class CellTypeConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager( XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    XMLNodePanel panel = renderCellConfig( builder, configToRender, parentPanel, viewParent, viewConstraints );
    // These settings apply to every subclass's view after it is built and are skipped when the
    // panel has no view.
    if( panel.getView() != null )
    {
      panel.getView().setOpaque( true );
      panel.getView().setMinimumSize( new Dimension( 50, 0 ) );
    }
    return panel;
  }

  /**
   * Called once per render, before the shared view settings; it must return a non-null panel
   * because its view is read right away.
   */
  public abstract XMLNodePanel renderCellConfig( PCFBuilder builder, XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints );
}
