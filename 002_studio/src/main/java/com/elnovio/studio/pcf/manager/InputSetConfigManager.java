/*
 * Renders an input set element as a vertical container panel, then removes the vertical padding
 * from its layout. It also reports the icon, localized name, input-layout category and a required
 * name suffix.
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

public class InputSetConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    // A null view skips the padding change. When a view is present, its layout is cast to
    // BaseSpacedLayout, and any other layout type throws ClassCastException.
    if (panel.getView() != null) {
      ((BaseSpacedLayout) panel.getView().getLayout()).setVerticalPadding(0);
    }
    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.INPUT_SET;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("InputSetConfigManager.Input_Set");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.INPUT_LAYOUT;
  }

  @Override
  protected String getRequiredSuffix() {
    return "InputSet";
  }
}
