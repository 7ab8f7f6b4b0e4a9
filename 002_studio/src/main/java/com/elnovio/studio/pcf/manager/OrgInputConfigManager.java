/*
 * Renders an organization input as a text field followed by a drop-down button image on a white
 * background, set as the content of a simple input widget panel. Unlike the cell variant, the
 * field is created from the tag alone, with no getValue override. It is registered on the view as
 * a refreshable. Icon, name and the common-app-inputs category follow.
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

public class OrgInputConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    RefreshableTextField textField = new RefreshableTextField(configToRender);
    // The width is capped at 200 pixels and the height is left unbounded.
    textField.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
    ImagePanel dropBtn = new ImagePanel(PCFIcons.DROP_BUTTON);
    dropBtn.setOpaque(true);

    JPanel container = new JPanel(new FlowLayout());
    container.add(textField);
    container.add(dropBtn);
    // White background here, where the cell variant makes its container non-opaque instead.
    container.setBackground(Color.WHITE);
    JComponentDoppleganger doppleganger = new JComponentDoppleganger(container);
    widgetPanel.setContentPanel(doppleganger);
    widgetPanel.getView().addRefreshable(textField);
    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.DROPDOWN;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("OrgInputConfigManager.Organization_Input");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.COMMON_APP_INPUTS;
  }
}
