/*
 * Renders a toolbar range input as a SimpleInputWidgetPanel. Its content is a combo box wrapped in
 * a JComponentDoppleganger. The combo box is built from the input tag and a string of spaces, and
 * its isShowing override always returns true. The wrapper is set as content, while the combo box
 * itself is registered through addRefreshable.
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

import javax.swing.ImageIcon;

public class ToolbarRangeInputWidgetConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(XmlTag inputNode, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, inputNode, parentPanel, viewParent, viewConstraints);
    // With a null view, the panel is returned without any content.
    if (widgetPanel.getView() != null) {
      widgetPanel.getView().setOpaque(false);
      RefreshableComboBox comboBox = new RefreshableComboBox(inputNode, "                      ") {
        @Override
        public boolean isShowing() {
          return true;
        }
      };
      widgetPanel.setContentPanel(new JComponentDoppleganger(comboBox));
      widgetPanel.getView().addRefreshable(comboBox);
    }
    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return PCFIcons.TOOLBAR_DROPDOWN;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("ToolbarRangeInputWidgetConfigManager.Toolbar_Range");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.TOOLBAR_INPUTS;
  }
}
