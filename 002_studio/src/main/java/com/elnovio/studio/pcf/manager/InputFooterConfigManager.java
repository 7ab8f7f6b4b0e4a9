/*
 * Renders an input footer tag as a vertical container panel that is given a 300 by 30 dimension.
 * The widget is listed in the input layout category.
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
import java.awt.Dimension;

import javax.swing.ImageIcon;

public class InputFooterConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // Uses the overload that takes an extra Dimension, passing 300 by 30; the other vertical
    // containers here call the shorter form.
    return createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints, new Dimension(300, 30));
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.INPUT_FOOTER;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("InputFooterConfigManager.Input_Footer");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.INPUT_LAYOUT;
  }
}
