/*
 * Draws the editor preview of a template panel node as a gray dashed box with a fixed caption. It
 * also gives the palette a name, a fresh TemplatePanelNode and the TEMPLATE_WIDGETS category.
 * Nothing from the node's own attributes or text is shown. Drawing happens only when the
 * XMLNodePanel has a view.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.TemplatePanelNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.sun.java.swing.plaf.windows.WindowsBorders;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;

import javax.swing.JLabel;

public class TemplatePanelConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints,
                                                 PCFBuilder builder) {
    final XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // A missing view leaves the panel empty and returns it as is.
    if (panel.getView() != null) {
      // The same Windows dashed gray inner border as the template preview marks the panel's
      // bounds.
      WindowsBorders.DashedBorder border = new WindowsBorders.DashedBorder(Color.GRAY);
      panel.getView().setInnerBorder(border);
      // The caption is the literal "TemplatePanel", not a resolved display key, so it is the same
      // in every locale.
      panel.getView().add(new JLabel("TemplatePanel"));
    }

    return panel;
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("TemplatePanelConfigManager.Template_Panel");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new TemplatePanelNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.TEMPLATE_WIDGETS;
  }
}
