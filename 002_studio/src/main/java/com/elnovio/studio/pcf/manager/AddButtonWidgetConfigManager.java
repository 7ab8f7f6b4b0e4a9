/*
 * Renders an add-button tag as a toolbar button. An anonymous RefreshableLabelWithShortcut reads
 * the button's label and shortcut attributes from the tag, and makeButton combines that label with
 * the ADD2 icon inside the parent panel. In the palette the manager sits under toolbar buttons
 * with the TOOLBAR_BUTTON_ADD icon.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.AddButtonNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;

public class AddButtonWidgetConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    RefreshableLabelWithShortcut label = new RefreshableLabelWithShortcut(configToRender, PCFBundle.message("AddButtonWidgetConfigManager._button_")) {
      @Override
      protected String getLabel(XmlTag node) {
        // Both overrides read from the node argument on each call rather than from the captured
        // configToRender. The attribute names come from AddButtonNode's schema constants.
        return PCFPsiUtil.getAttributeValue(node, AddButtonNode.LABEL.getAttributeName());
      }

      @Override
      public String getShortcut(XmlTag node) {
        return PCFPsiUtil.getAttributeValue(node, AddButtonNode.SHORTCUT.getAttributeName());
      }
    };
    // ADD2 is the icon drawn on the rendered button; getIcon below supplies a different icon for
    // the palette entry.
    return makeButton(builder, configToRender, parentPanel, label, PCFIcons.ADD2, viewParent);
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.TOOLBAR_BUTTON_ADD;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("AddButtonWidgetConfigManager.Add_Button");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.TOOLBAR_BUTTONS;
  }
}
