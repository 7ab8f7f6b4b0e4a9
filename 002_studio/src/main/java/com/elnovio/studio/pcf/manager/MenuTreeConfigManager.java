/*
 * Renders a menu tree as a bare vertical container panel, shows the tree view icon, returns null
 * as its category and gives "MenuTree" as its required suffix. It matches MenuLinksConfigManager
 * except for these constants.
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

public class MenuTreeConfigManager  extends StudioPCFConfigManager{

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints,
                                                 PCFBuilder builder) {
    // No null check on the view is needed, because nothing is added to it or changed on it here.
    return createBasicContainerPanel(builder,configToRender,PCFWidgetContainerPanel.class,
        Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
  }

  @Override
  public String getWidgetName() {
     return PCFBundle.message("MenuTreeConfigManager.Menu_Tree");
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.TREE_VIEW;
  }

  @Override
  public WidgetCategory getCategory() {
    return null;
  }

  @Override
  protected String getRequiredSuffix() {
    // Fixed text handed to the base class as this widget's required suffix.
    return "MenuTree";
  }
}
