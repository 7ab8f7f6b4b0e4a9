/*
 * Draws a template panel node as a placeholder: a dashed grey inner border around a fixed
 * "TemplatePanel" label. No attribute is read and nothing is registered for refresh.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanelView;
import com.intellij.psi.xml.XmlTag;

import java.awt.Color;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.border.Border;

/**
 * TemplatePanel
 */
public class TemplatePanelConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, final Container viewParent,
                                                 final Object viewConstraints, PCFBuilder builder) {
    final XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    final XMLNodePanelView view = panel.getView();
    if (view != null) {
      Border border = BorderFactory.createDashedBorder(Color.GRAY);
      // The dashed inner border marks the panel's bounds, since the panel shows no other content.
      view.setInnerBorder(border);
      // This text is a literal string, not a bundle message like the widget name.
      view.add(new JLabel("TemplatePanel"));
    }
    return panel;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("TemplatePanelConfigManager.Template_Panel");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.TEMPLATE_WIDGETS;
  }
}
