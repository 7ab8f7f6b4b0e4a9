/*
 * Renders an alert bar as an XMLNodePanel. When the panel has a view, that view gets a 500x20
 * minimum size, a left-aligned flow layout, a pale yellow background and one refreshable label.
 * The label's text is the tag's label attribute, evaluated through StudioPCFConfigManager.evalExpr
 * with the label's default value and a context built from the node, then wrapped in HTML underline
 * tags.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.AlertBarNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;

public class AlertBarWidgetConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    if (panel.getView() != null) {
      panel.getView().setMinimumSize(new Dimension(500, 20));
      ((FlowLayout)panel.getView().getLayout()).setAlignment(FlowLayout.LEFT);
      RefreshableLabel label = new RefreshableLabel(configToRender, PCFBundle.message("AlertBarWidgetConfigManager._text_")) {
        @Override
        public String getValue(XmlTag node) {
          // Swing renders text that starts with <html> as HTML, so the evaluated text appears
          // underlined; for example, an evaluated value Warning becomes
          // <html><u>Warning</u></html>.
          return "<html><u>" +  StudioPCFConfigManager.evalExpr(PCFPsiUtil.getAttributeValue(node, AlertBarNode.LABEL.getAttributeName()),
                                                    getDefaultValue(),
                                                    StudioPCFConfigManager.ctx(node)) + "</u></html>";
        }
      };

      panel.getView().add(label);
      // Registering the label makes it take part in refreshes; getValue is evaluated again from
      // the node argument.
      panel.getView().addRefreshable(label);
      // The RGB floats 1.0, 0.95 and 0.65 give a pale yellow.
      panel.getView().setBackground(new Color(1.000f, 0.950f, 0.650f));
    }
    return panel;

  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.ALERTBAR;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("AlertBarWidgetConfigManager.Alert_Bar");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.MESSAGES;
  }
}
