/*
 * Renders a label element as a SimpleInputWidgetPanel with a bold label and an empty, transparent
 * content area, widening the label for error-message labels. It also gives the label icon, name
 * and formatting category.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class LabelWidgetConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    final SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(
            builder,
            this,
            configToRender,
            parentPanel,
            viewParent,
            viewConstraints
    );

    // Tags that PCFPsiUtil identifies as error-message labels get a 600 minimum label width; other
    // labels keep the view's default.
    if (PCFPsiUtil.isErrorMessageLabelTag(configToRender)) {
      widgetPanel.getView().setMinimumLabelWidth(600);
    }
    widgetPanel.setBold(true);
    // An empty non-opaque panel fills the content slot, so only the label is drawn and the
    // background behind it shows through.
    JPanel emptyPanel = new JPanel();
    emptyPanel.setOpaque(false);
    widgetPanel.setContentPanel(emptyPanel);
    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.LABEL;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("LabelWidgetConfigManager.Label"); 
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.FORMATTING_INPUTS;
  }

}
