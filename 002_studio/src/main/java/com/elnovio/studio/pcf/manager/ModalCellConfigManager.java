/*
 * Renders a modal cell as a vertical container panel whose layout has its vertical padding set to
 * zero. It reports the cell icon, its name and a null category.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;

public class ModalCellConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    PCFWidgetContainerPanel toRet = createBasicContainerPanel(builder,configToRender,PCFWidgetContainerPanel.class,
        Direction.VERTICAL, parentPanel, viewParent, viewConstraints);

    // The cast assumes a BaseSpacedLayout. The padding change applies only to this panel's own
    // layout instance, and the step is skipped when there is no view.
    if(toRet.getView() != null){
      ((BaseSpacedLayout) toRet.getView().getLayout()).setVerticalPadding(0);
    }

    return toRet;

  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.CELL;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("ModalCellConfigManager.Modal_Cell");
  }

  @Override
  public WidgetCategory getCategory() {
    return null;
  }
}
