/*
 * Renders an input column tag as a vertical container panel with its vertical padding set to zero.
 * The widget is placed in the input layout category and reports itself as auto-insertable.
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

public class InputColumnWidgetConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    if(panel.getView() != null) {
      ((BaseSpacedLayout)panel.getView().getLayout()).setVerticalPadding(0);
    }
    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.INPUT_COLUMN;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("InputColumnWidgetConfigManager.Input_Column");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.INPUT_LAYOUT;
  }

  @Override
  public boolean isAutoInsertable() {
    return true;
  }
}
