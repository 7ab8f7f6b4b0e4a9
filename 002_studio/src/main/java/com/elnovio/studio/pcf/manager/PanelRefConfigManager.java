/*
 * Renders a panel reference as a vertical container that shows a shared section. The def attribute
 * names the referenced panel definition, the mode attribute is passed along, and
 * AbstractPanelDefNode is given as the node type. It is marked auto-insertable.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.AbstractPanelDefNode;
import com.elnovio.pcf.schema.pl.elements.PanelRefNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;

public class PanelRefConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    // Both attributes are read on every render and passed to addSharedSection exactly as read.
    String def = PCFPsiUtil.getAttributeValue(configToRender, PanelRefNode.DEF.getAttributeName()); //@TODO move this to init node
    // The container must already exist before addSharedSection is called on it. That same panel is
    // then returned.
    panel.addSharedSection(def, PCFPsiUtil.getAttributeValue(configToRender, "mode"), AbstractPanelDefNode.class);
    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.SCREEN_REF;
  }

  public String getWidgetName() {
    return PCFBundle.message("PanelRefConfigManager.Panel_Ref");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.PANEL_LAYOUT;
  }

  @Override
  public boolean isAutoInsertable() {
    return true;
  }
}
