/*
 * Renders a picker toolbar-button node through the inherited button builder, using a label with a
 * localized default text and the picker icon. It reports the toolbar-buttons category.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;

public class PickerToolbarButtonConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // The label is built from the node plus a localized default text for the button.
    RefreshableLabelWithShortcut label = new RefreshableLabelWithShortcut(configToRender, PCFBundle.message("PickerToolbarButtonConfigManager._button_"));
    // The PICKER icon is drawn on the rendered button, while the palette entry uses
    // TOOLBAR_BUTTON_PICK from getIcon.
    return makeButton(builder, configToRender, parentPanel, label, PCFIcons.PICKER, viewParent);
  }

  public ImageIcon getIcon() {
    return PCFIcons.TOOLBAR_BUTTON_PICK;
  }

  public String getWidgetName() {
    return PCFBundle.message("PickerToolbarButtonConfigManager.Picker_Toolbar_Bu");
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.TOOLBAR_BUTTONS;
  }
}
