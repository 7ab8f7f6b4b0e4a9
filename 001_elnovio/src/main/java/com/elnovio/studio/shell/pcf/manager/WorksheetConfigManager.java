/*
 * Renders a worksheet node as a vertical container panel with an explicit size, and supplies a
 * localized name and an icon. It belongs to no widget category, reports itself as auto-insertable
 * and declares "Worksheet" as its required suffix. It cannot create a new node, because
 * createNewConfig always throws.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;

public class WorksheetConfigManager extends StudioPCFConfigManager
{
  public PLXMLNode createNewConfig()
  {
    // This method always throws, so callers must not ask this manager for a new node.
    throw new UnsupportedOperationException( "createNewConfig not implemented by com.elnovio.studio.shell.pcf.renderer.WorksheetConfigManager" );
  }

  public XMLNodePanel renderConfigForThisManager( PLXMLNode node, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    // Uses the helper overload that takes a Dimension, passing 300 by 50, which the other managers
    // here leave out.
    PCFWidgetContainerPanel pagePanel = createBasicContainerPanel( builder, node, PCFWidgetContainerPanel.class, Direction.VERTICAL,
                                                                   parentPanel, viewParent, viewConstraints, new Dimension( 300, 50 ) );
    return pagePanel;
  }

  public String getWidgetName()
  {
    return StudioDisplayKeys.instance().resolve( "WorksheetConfigManager.Worksheet" );
  }

  public WidgetCategory getCategory()
  {
    // A null category means this widget is placed under no WidgetCategory constant.
    return null;
  }

  public ImageIcon getIcon()
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/pcf/worksheet.gif" );
  }

  public boolean isAutoInsertable()
  {
    return true;
  }

  protected String getRequiredSuffix()
  {
    return "Worksheet";
  }
}
