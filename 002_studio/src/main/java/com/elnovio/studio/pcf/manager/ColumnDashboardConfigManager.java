/*
 * Renders a column dashboard as a plain container panel that lays its children side by side. The
 * file adds no widgets of its own. It supplies only the layout direction, the dashboard category,
 * and the two-column palette icon.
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

import javax.swing.ImageIcon;

/**
 * Widget Config Manager
 */
public class ColumnDashboardConfigManager extends StudioPCFConfigManager
{

  @Override
  public XMLNodePanel renderConfigForThisManager( XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    // HORIZONTAL lines up the dashboard's children across the panel. DashboardColumnConfigManager
    // uses VERTICAL, so content inside each column stacks downward.
    return createBasicContainerPanel( builder, configToRender, PCFWidgetContainerPanel.class, Direction.HORIZONTAL, parentPanel, viewParent, viewConstraints );
  }

  @Override
  public String getWidgetName()
  {
    return PCFBundle.message( "ColumnDashboardConfigManager.ColumnDashboard" );
  }

  @Override
  public WidgetCategory getCategory()
  {
    return WidgetCategory.DASHBOARD;
  }

  @Override
  public ImageIcon getIcon()
  {
    return PCFIcons.TWO_COLUMN_DASHBOARD;
  }
}
