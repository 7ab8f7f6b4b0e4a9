/*
 * Renders a boolean dropdown input as a single combo box, wrapped in a JComponentDoppleganger and
 * set as the content panel of a SimpleInputWidgetPanel. Unlike the alt user input, the combo has
 * no getValue override, so its text comes from RefreshableComboBox's own getValue. The combo is
 * registered with the view via addRefreshable.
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

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;

public class BooleanDropdownInputConfigManager
    extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(
      XmlTag configToRender,
      PCFWidgetContainerPanel parentPanel,
      Container viewParent,
      Object viewConstraints,
      PCFBuilder builder) {
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    RefreshableComboBox comboBox = new RefreshableComboBox(configToRender, "                      ");
    // Caps the width at 200 pixels while leaving the height unlimited.
    comboBox.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));

    // The combo itself is the wrapped component here, not a container row holding it.
    JComponentDoppleganger doppleganger = new JComponentDoppleganger(comboBox);

    widgetPanel.setContentPanel(doppleganger);
    widgetPanel.getView().addRefreshable(comboBox);
    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return PCFIcons.DROPDOWN;
  }

  public String getWidgetName() {
    return PCFBundle.message("BooleanDropdownInputConfigManager.Boolean_Dropdown");
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_INPUTS;
  }

}
