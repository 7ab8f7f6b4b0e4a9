/*
 * Shows a tree view as a static picture. An XMLNodePanel with a line-axis BoxLayout holds one
 * ImagePanel of the large tree view icon. No attribute of the tag is read, so every tree view
 * renders the same image. The small icon, name and tree-views category come from constants.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.util.ImagePanel;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;

public class TreeViewConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // With a null view, the bare panel is returned and no image is added.
    if (panel.getView() != null) {
      // The BoxLayout is installed before the image is added, so the ImagePanel is placed by this
      // layout.
      panel.getView().setLayout(new BoxLayout(panel.getView(), BoxLayout.LINE_AXIS));
      panel.getView().add(new ImagePanel(PCFIcons.TREE_VIEW_BIG));
    }
    return panel;
  }

  public ImageIcon getIcon() {
    return PCFIcons.TREE_VIEW;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("TreeViewConfigManager.Tree_View");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.TREE_VIEWS;
  }
}
