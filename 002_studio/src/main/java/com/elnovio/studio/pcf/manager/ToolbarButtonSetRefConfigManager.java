/*
 * Renders a reference to a shared toolbar button set. A horizontal container panel is built first.
 * Then the referenced set's name and the tag's mode attribute are read from the XML tag and passed
 * to addSharedSection, with ToolbarButtonSetNode as the node class. Icon, localized name and
 * toolbar-buttons category come from fixed constants.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.ToolbarButtonSetNode;
import com.elnovio.pcf.schema.pl.elements.ToolbarButtonSetRefNode;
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

public class ToolbarButtonSetRefConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.HORIZONTAL, parentPanel, viewParent, viewConstraints);
    // Whatever getAttributeValue returns for a missing attribute is passed unchanged to
    // addSharedSection, as is the mode value on the next line.
    String def = PCFPsiUtil.getAttributeValue(configToRender, ToolbarButtonSetRefNode.TOOLBAR_BUTTON_SET_ATTRIBUTE.getAttributeName());
    // mode is looked up by a literal attribute name, while the set name above goes through the
    // schema constant's getAttributeName. The panel from the first step receives the section, and
    // that same object is returned.
    panel.addSharedSection(def, PCFPsiUtil.getAttributeValue(configToRender, "mode"), ToolbarButtonSetNode.class);
    return panel;
  }



  public ImageIcon getIcon() {
    return PCFIcons.TOOLBAR_BUTTON_SET_REF;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("ToolbarButtonSetRefConfigManager.Toolbar_Button_Se");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.TOOLBAR_BUTTONS;
  }
}
