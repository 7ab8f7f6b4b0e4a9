/*
 * Renders an input header element of the page config as a vertical container panel built by the
 * base helper, and supplies the palette icon, the localized widget name and the input-layout
 * category.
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

public class InputHeaderConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // Children stack vertically, and unlike the iterator and set managers this call also hands the
    // base helper an explicit 300 by 30 dimension.
    return createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints, new Dimension(300, 30));
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.INPUT_HEADER;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("InputHeaderConfigManager.Input_Header"); 
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.INPUT_LAYOUT;
  }

}
