/*
 * Renders a reference to a modal cell as a vertical container panel and attaches a shared section
 * built from the tag's definition attribute, its "mode" attribute and the ModalCellNode type. It
 * follows the same steps as MenuItemSetRefConfigManager but without the inset adjustment. It uses
 * the cell icon and reports the basic-cells category.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.ModalCellNode;
import com.elnovio.pcf.schema.pl.elements.ModalCellRefNode;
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

public class ModalCellRefConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints,
                                                 PCFBuilder builder) {
    PCFWidgetContainerPanel toRet = createBasicContainerPanel(builder,configToRender,PCFWidgetContainerPanel.class,
        Direction.VERTICAL, parentPanel, viewParent, viewConstraints);

    // The definition attribute's name comes from ModalCellRefNode.DEF, while "mode" is looked up
    // by its literal name; both values go to addSharedSection as read.
    String ref = PCFPsiUtil.getAttributeValue(configToRender, ModalCellRefNode.DEF.getAttributeName());
    // This call sits outside any view check, so the shared section is added whether or not a view
    // was created.
    toRet.addSharedSection(ref, PCFPsiUtil.getAttributeValue(configToRender, "mode"), ModalCellNode.class);
    return toRet;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.CELL;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("ModalCellRefConfigManager.Modal_Cell_Ref");
  }

  @Override
  public WidgetCategory getCategory(){
    return WidgetCategory.BASIC_CELLS;
  }
}
