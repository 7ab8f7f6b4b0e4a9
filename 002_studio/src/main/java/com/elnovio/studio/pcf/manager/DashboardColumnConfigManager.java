/*
 * Renders a dashboard column as a plain vertical container panel, so widgets placed in the column
 * stack top to bottom. The manager adds no content of its own and reports itself auto-insertable.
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
public class DashboardColumnConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager( XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    // VERTICAL stacks the column's content. ColumnDashboardConfigManager uses HORIZONTAL, which
    // places the columns side by side.
    return createBasicContainerPanel( builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints );
  }

  @Override
  public ImageIcon getIcon()
  {
    return PCFIcons.DASHBOARD_COLUMN;
  }

  public String getWidgetName()
  {
    return PCFBundle.message( "DashboardColumnConfigManager.DashboardColumn" );
  }

  public WidgetCategory getCategory()
  {
    return WidgetCategory.DASHBOARD;
  }

  /**
   * Returns true, as ContentInputConfigManager does; how the flag is used is decided outside this
   * class.
   */
  @Override
  public boolean isAutoInsertable()
  {
    return true;
  }
}
