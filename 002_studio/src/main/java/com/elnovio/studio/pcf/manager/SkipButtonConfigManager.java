/*
 * Renders a wizard skip button. A caption that supports a shortcut takes its text and shortcut
 * from the tag's LABEL and SHORTCUT attributes. It is handed to the base class's makeButton with
 * the wizard icon. The remaining overrides give the palette icon, the localized name and the
 * wizards category.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.SkipButtonNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;

public class SkipButtonConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints, PCFBuilder builder) {
    // The overrides read from their node argument, not the captured configToRender, so the values
    // come from whichever tag the label is asked about. "Skip" goes to the base constructor
    // alongside the tag.
    final RefreshableLabelWithShortcut label = new RefreshableLabelWithShortcut(configToRender, "Skip") {
      @Override
      protected String getLabel(XmlTag node) {
        return PCFPsiUtil.getAttributeValue(node, SkipButtonNode.LABEL.getAttributeName());
      }

      @Override
      public String getShortcut(XmlTag node) {
        return PCFPsiUtil.getAttributeValue(node, SkipButtonNode.SHORTCUT.getAttributeName());
      }
    };
    // The rendered button uses PCFIcons.WIZARD, while the palette entry from getIcon uses
    // TOOLBAR_BUTTON_WIZARD.
    return makeButton(builder, configToRender, parentPanel, label, PCFIcons.WIZARD, viewParent);
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.TOOLBAR_BUTTON_WIZARD;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("SkipButtonConfigManager.Skip_Button");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.WIZARDS;
  }
}
