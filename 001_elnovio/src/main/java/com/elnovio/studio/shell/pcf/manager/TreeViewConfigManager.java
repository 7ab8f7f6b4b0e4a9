/*
 * Renders a tree-view node in the editor as an XMLNodePanel whose view shows one fixed large tree
 * image, whatever the node's attributes are. createNewConfig yields an empty TreeViewNode, and the
 * other methods give the small tree icon, the display name and the TREE_VIEWS category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.TreeViewNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.ImagePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;

public class TreeViewConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints,
                                                 PCFBuilder builder) {
    XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // With no view, no image is added and the plain panel is returned.
    if (panel.getView()!=null) {
      // A BoxLayout must be built with the same container it is installed on, which is why
      // panel.getView() appears twice. LINE_AXIS lays the children out left to right.
      panel.getView().setLayout(new BoxLayout(panel.getView(), BoxLayout.LINE_AXIS));
      panel.getView().add(new ImagePanel("com/elnovio/studio/resources/images/pcf/tree_view_big.gif"));
    }
    return panel;

  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/tree_view.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("TreeViewConfigManager.Tree_View");
  }

  public PLXMLNode createNewConfig() {
    return new TreeViewNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.TREE_VIEWS;
  }
}
