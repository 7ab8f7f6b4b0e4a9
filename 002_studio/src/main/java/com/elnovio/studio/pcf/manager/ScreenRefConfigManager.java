/*
 * Renders a screen reference in the designer as a vertically stacked container panel for the tag.
 * The tag's DEF attribute and its mode attribute are passed, with the ScreenNode type, to that
 * panel's shared-section builder. The remaining overrides supply the palette icon, the localized
 * display name and the page-elements category.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.ScreenNode;
import com.elnovio.pcf.schema.pl.elements.ScreenRefNode;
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

public class ScreenRefConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints,
                                                 PCFBuilder builder ) {
    // The container is created first because the shared section is added through it, and this same
    // panel is what gets returned.
    PCFWidgetContainerPanel panel =
            createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    // Both values come from the same tag through PCFPsiUtil, and the mode attribute is looked up
    // by its literal name. They go to addSharedSection unchanged, together with ScreenNode.class.
    String def = PCFPsiUtil.getAttributeValue(configToRender, ScreenRefNode.DEF.getAttributeName());
    panel.addSharedSection(def, PCFPsiUtil.getAttributeValue(configToRender, "mode"), ScreenNode.class);
    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.SCREEN_REF;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("ScreenRefConfigManager.Screen_Ref");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.PAGE_ELEMENTS;
  }

}
