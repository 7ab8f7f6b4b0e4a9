/*
 * Renders a hidden input tag as a simple input widget whose content panel shows a fake text box,
 * drawn faded. The widget is listed under basic inputs with its own icon and localized name.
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

public class HiddenInputConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag inputNode,  PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // The widget panel is built first so the content panel can be attached to it before its view
    // is adjusted.
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, inputNode, parentPanel, viewParent, viewConstraints);
    InputWidgetContentPanel panel = new InputWidgetContentPanel(inputNode);
    widgetPanel.setContentPanel(panel);
    // Registers the fake text box with the view so the view's refreshes reach it as well as the
    // panel.
    widgetPanel.getView().addRefreshable(panel.getFakeTextBox());
    // An alpha of 0.3 fades the whole view so it is set apart from ordinary inputs.
    widgetPanel.getView().setAlpha(.3f);
    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.HIDDEN;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("HiddenInputConfigManager.Hidden_Input");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_INPUTS;
  }
}
