/*
 * Renders an address auto-fill range input as a SimpleInputWidgetPanel. Its content is a white
 * FlowLayout row with a combo box and an AUTOFILL icon label, wrapped in a JComponentDoppleganger.
 * Only the combo box is registered for refresh. The palette uses the DROPDOWN icon under common
 * app inputs.
 */
package com.elnovio.studio.pcf.manager;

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
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AddressAutoFillRangeInputConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    SimpleInputWidgetPanel widgetPanel  = new SimpleInputWidgetPanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // A string of spaces is the combo box's second constructor argument, and no attribute is read
    // here, unlike the text-field variants that read value.
    RefreshableComboBox comboBox = new RefreshableComboBox(configToRender, "                      ");
    // Caps the maximum width at 200 and leaves the height unbounded.
    comboBox.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));

    JLabel cancelBtn = new JLabel(PCFIcons.AUTOFILL);
    // Opaque, so the icon label paints its own background over the white row.
    cancelBtn.setOpaque(true);

    JPanel container = new JPanel(new FlowLayout());
    container.add(comboBox);
    container.add(cancelBtn);
    container.setBackground(Color.WHITE);

    JComponentDoppleganger doppleganger = new JComponentDoppleganger(container);
    widgetPanel.setContentPanel(doppleganger);
    // The icon label is not registered, so only the combo box takes part in refreshes.
    widgetPanel.getView().addRefreshable(comboBox);
    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.DROPDOWN;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("AddressAutoFillRangeInputConfigManager.Address_Aut");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.COMMON_APP_INPUTS;
  }
}
