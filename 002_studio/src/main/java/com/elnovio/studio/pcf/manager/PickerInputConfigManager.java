/*
 * Renders a picker-input node as a simple input widget whose content is a white panel holding a
 * refreshable text field and a drop-button image. It reports the picker icon, the localized name
 * and the basic-inputs category.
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

/**
 * Acts as a manager for PICKER nodes.
 */
public class PickerInputConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {

    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);

    // Uses RefreshableTextField's default value lookup, unlike the picker cell, which overrides
    // getValue to read the VALUE attribute.
    final RefreshableTextField textField = new RefreshableTextField(configToRender);
    textField.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
    ImagePanel dropBtn = new ImagePanel(PCFIcons.DROP_BUTTON);
    dropBtn.setOpaque(true);

    // FlowLayout places the field and the button side by side in one row, in the order they are
    // added.
    JPanel container = new JPanel(new FlowLayout());
    container.add(textField);
    container.add(dropBtn);
    // A white background makes the container read as a single input box in the preview.
    container.setBackground(Color.WHITE);

    JComponentDoppleganger doppleganger = new JComponentDoppleganger(container);
    widgetPanel.setContentPanel(doppleganger);
    // Unlike the picker cell manager, this does not check getView() for null, so the call requires
    // the SimpleInputWidgetPanel to have a view.
    widgetPanel.getView().addRefreshable(textField);

    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return PCFIcons.PICKER;
  }

  public String getWidgetName() {
    return PCFBundle.message("PickerInputConfigManager.Picker_Input");
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_INPUTS;
  }


}
