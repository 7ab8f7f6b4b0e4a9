/*
 * Previews a toolbar divider as a transparent XMLNodePanel holding one black panel fixed at 2 by
 * 25 pixels, which shows as a thin vertical bar. The other methods give the icon, localized name,
 * a new ToolbarDividerNode and the toolbars category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.ToolbarDividerNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class ToolbarDividerWidgetConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // With no view, nothing is drawn and the bare panel is returned.
    if (panel.getView() != null) {
      panel.getView().setOpaque(false);
      JPanel innerPanel = new JPanel();
      panel.getView().add(innerPanel);
      // Minimum, preferred and maximum are all set to 2 by 25, so any layout that honours these
      // sizes keeps the bar at exactly that size.
      innerPanel.setMinimumSize(new Dimension(2, 25));
      innerPanel.setPreferredSize(new Dimension(2, 25));
      innerPanel.setMaximumSize(new Dimension(2, 25));
      innerPanel.setBackground(Color.BLACK);
    }
    return panel;
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/toolbar_div.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("ToolbarDividerWidgetConfigManager.Toolbar_Divider");
  }

  public PLXMLNode createNewConfig() {
    return new ToolbarDividerNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.TOOLBARS;
  }
}
