/*
 * Renders an address-book-contact input as a SimpleInputWidgetPanel. Its content is a white
 * FlowLayout row of a text field and a drop-button image, wrapped in a JComponentDoppleganger.
 * Only the text field is registered for refresh. The palette shows it with the DROPDOWN icon under
 * common app inputs.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.util.ImagePanel;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class AddressBookContactInputConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    SimpleInputWidgetPanel widgetPanel  = new SimpleInputWidgetPanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // There is no getValue override here, so the field's text comes from RefreshableTextField's
    // own getValue, unlike the auto-fill managers that read value.
    RefreshableTextField textField = new RefreshableTextField(configToRender);
    textField.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));

    // Uses an ImagePanel with DROP_BUTTON rather than a JLabel icon, the same as the contact cell.
    ImagePanel dropBtn = new ImagePanel(PCFIcons.DROP_BUTTON);
    dropBtn.setOpaque(true);

    JPanel container = new JPanel(new FlowLayout());
    container.add(textField);
    container.add(dropBtn);
    // A white background, where the cell variant leaves its row transparent.
    container.setBackground(Color.WHITE);

    JComponentDoppleganger doppleganger = new JComponentDoppleganger(container);
    widgetPanel.setContentPanel(doppleganger);
    // The drop image is not registered, so only the text field is refreshed.
    widgetPanel.getView().addRefreshable(textField);
    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.DROPDOWN;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("AddressBookContactInputConfigManager.Address_Book_");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.COMMON_APP_INPUTS;
  }
}
