/*
 * Renders a hidden link tag for the tab bar as a node panel with a refreshable label. The label
 * takes its text from the tag's label attribute and is drawn in half-transparent blue with a
 * partial border.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.LinkNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Color;
import java.awt.Container;

public class HiddenLinkInputConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    XMLNodePanel returnPanel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    if(returnPanel.getView() != null) {
      // The anonymous subclass supplies the text through getLabel, reading the label attribute of
      // the tag it is given; the null second argument goes to RefreshableLabel unchanged.
      RefreshableLabel label = new RefreshableLabel(configToRender, null) {
        @Override
        protected String getLabel(XmlTag node) {
          return PCFPsiUtil.getAttributeValue(node, LinkNode.LABEL.getAttributeName());
        }
      };
      label.setBorder(new PartialLineBorder(2));
      // An alpha of 127 out of 255 makes the blue text roughly half transparent.
      label.setForeground(new Color(40, 40, 240, 127));
      returnPanel.getView().add(label);
      // Registering the label lets the view's refreshes reach it after the first render.
      returnPanel.getView().addRefreshable(label);
      // The view's preferred size matches the label, so the panel is only as large as its text.
      returnPanel.getView().setPreferredSize(label.getPreferredSize());
    }
    return returnPanel;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("HiddenLinkInputConfigManager.Hidden_Link");
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.TAB_BAR;
  }
}
