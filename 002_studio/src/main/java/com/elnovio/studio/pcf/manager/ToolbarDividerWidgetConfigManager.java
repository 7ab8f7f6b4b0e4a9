/*
 * Draws a toolbar divider as a plain XMLNodePanel. Its transparent view holds one black JPanel 2
 * pixels wide and 25 high, which forms a thin vertical bar. The divider is listed under the
 * toolbars category, not toolbar buttons.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class ToolbarDividerWidgetConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // When getView() is null, the panel is returned with nothing added to it.
    if (panel.getView() != null) {
      // The view is made transparent so that only the black bar is painted over whatever the
      // parent draws behind it.
      panel.getView().setOpaque(false);

      JPanel innerPanel = new JPanel();
      panel.getView().add(innerPanel);
      // Minimum, preferred and maximum sizes are all pinned to 2 by 25. A layout that honours
      // these sizes keeps the bar exactly that size instead of stretching it.
      innerPanel.setMinimumSize(new Dimension(2, 25));
      innerPanel.setPreferredSize(new Dimension(2, 25));
      innerPanel.setMaximumSize(new Dimension (2,25));
      innerPanel.setBackground(Color.BLACK);
    }
    return panel;
  }

  public ImageIcon getIcon() {
    return PCFIcons.TOOLBAR_DIV;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("ToolbarDividerWidgetConfigManager.Toolbar_Divider");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.TOOLBARS;
  }
}
