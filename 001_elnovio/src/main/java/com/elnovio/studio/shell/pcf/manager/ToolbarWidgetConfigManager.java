/*
 * Supplies the editor handling for a toolbar node. createNewConfig makes an empty ToolbarNode, and
 * renderConfigForThisManager turns an existing node into a horizontally laid out container panel
 * through the inherited createBasicContainerPanel. The icon, display name and TOOLBARS category
 * describe the widget, and isAutoInsertable reports true.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.ToolbarNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;

public class ToolbarWidgetConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints,
                                                 PCFBuilder builder) {
    // Delegates to the base helper with horizontal direction and a 500 by 20 Dimension. The result
    // is typed PCFWidgetContainerPanel because that class is passed in as the panel type.
    PCFWidgetContainerPanel toolbarPanel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.HORIZONTAL, parentPanel, viewParent, viewConstraints, new Dimension(500, 20));
    // The view can be null, so the fill is applied only when a view exists, and the panel is
    // returned either way. Float components of 0.9 on AWT's 0 to 1 scale give a light gray.
    if (toolbarPanel.getView()!=null) {
      toolbarPanel.getView().setBackground(new Color(.9f, .9f, .9f));
    }
    return toolbarPanel;
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/toolbar.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("ToolbarWidgetConfigManager.Toolbar");
  }

  public PLXMLNode createNewConfig() {
    return new ToolbarNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.TOOLBARS;
  }

  @Override
  public boolean isAutoInsertable() {
    return true;
  }
}
