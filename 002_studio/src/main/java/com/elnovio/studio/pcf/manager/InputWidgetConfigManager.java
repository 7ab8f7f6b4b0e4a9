/*
 * Renders a basic input widget as a SimpleInputWidgetPanel whose content is an
 * InputWidgetContentPanel, which holds a fake text box with an optional currency sign. It
 * registers that text box with the view's refreshables and gives the textbox icon, name and
 * basic-inputs category.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;

public class InputWidgetConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(
      builder,
      this,
      configToRender,
      parentPanel,
      viewParent,
      viewConstraints
    );

    InputWidgetContentPanel outerPanel = new InputWidgetContentPanel(configToRender);
    widgetPanel.setContentPanel(outerPanel);

    // The fake text box is created in the content panel's constructor, so it already exists here
    // and can join the view's refresh list.
    widgetPanel.getView().addRefreshable(outerPanel.getFakeTextBox());
    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.TEXTBOX;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("InputWidgetConfigManager.Input");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_INPUTS;
  }
}
