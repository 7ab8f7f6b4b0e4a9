/*
 * Renders a reference to an input set. It builds a vertical container panel, reads the reference's
 * def and mode attributes, and asks the panel to add a shared section for them typed as
 * InputSetNode. The remaining methods give the palette icon, name and input-layout category.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.InputSetNode;
import com.elnovio.pcf.schema.pl.elements.InputSetRefNode;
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

public class InputSetRefConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    // The def attribute name comes from the schema enum, while mode below is read by a literal
    // name.
    String def = PCFPsiUtil.getAttributeValue(configToRender, InputSetRefNode.DEF.getAttributeName());
    // Both attribute values are passed on unchecked, so an absent attribute reaches
    // addSharedSection as whatever getAttributeValue returns for it.
    panel.addSharedSection(def, PCFPsiUtil.getAttributeValue(configToRender, "mode"), InputSetNode.class);
    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.INPUT_SET_REF;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("InputSetRefConfigManager.Input_Set_Ref");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.INPUT_LAYOUT;
  }
}
