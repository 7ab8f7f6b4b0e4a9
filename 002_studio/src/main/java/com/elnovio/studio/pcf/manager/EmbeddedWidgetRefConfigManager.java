/*
 * Renders an embedded widget reference as a basic vertical container panel with a 100 by 30 size.
 * It supplies its own icon, localized name and embeddable widgets category.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;

public class EmbeddedWidgetRefConfigManager extends StudioPCFConfigManager
{
  public EmbeddedWidgetRefConfigManager()
  {
  }

  @Override
  public XMLNodePanel renderConfigForThisManager( XmlTag embeddedWidgetRefNode, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    // The layout matches EmbeddedPanelConfigManager; only the icon, name and category differ.
    return createBasicContainerPanel(
      builder, embeddedWidgetRefNode, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints, new Dimension( 100, 30 ) );
  }

  public ImageIcon getIcon()
  {
    return PCFIcons.CELL_CONTENT;
  }

  public String getWidgetName()
  {
    return PCFBundle.message( "EmbeddedWidgetRefConfigManager.Embedded_Widget_Ref" );
  }

  @Override
  public WidgetCategory getCategory()
  {
    return WidgetCategory.EMBEDDABLE_WIDGETS;
  }
}
