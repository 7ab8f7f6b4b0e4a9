/*
 * Builds the preview for a privacy input. The content of a SimpleInputWidgetPanel is an
 * InputWidgetContentPanel for the tag, with an encrypted icon added on its east side. Only the
 * content panel's fake text box is registered for refresh, so the icon stays fixed while the text
 * follows the tag.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class PrivacyInputConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag inputNode, PCFWidgetContainerPanel parentPanel, Container viewParent,
                                                 Object viewConstraints, PCFBuilder builder) {

    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, inputNode, parentPanel, viewParent, viewConstraints);
    InputWidgetContentPanel contentPanel = new InputWidgetContentPanel(inputNode);
    // The EAST constraint only takes effect if the content panel uses a BorderLayout, and it puts
    // the icon to the right of the text box.
    contentPanel.add(new JLabel(PCFIcons.ENCRYPTED), BorderLayout.EAST);
    widgetPanel.setContentPanel(contentPanel);
    widgetPanel.getView().addRefreshable(contentPanel.getFakeTextBox());
    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.ENCRYPTED_INPUT;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("PrivacyInputConfigManager.Privacy_Input");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_INPUTS;
  }
}
