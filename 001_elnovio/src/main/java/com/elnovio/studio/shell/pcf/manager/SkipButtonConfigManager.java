/*
 * Draws a skip button of a wizard as a button mock-up. The button's label is taken from the node's
 * label attribute through evalExpr with Skip as the fallback argument, and its shortcut is the
 * first character of the shortcut attribute. The other overrides supply the toolbar palette icon,
 * the localized name, a new SkipButtonNode and the wizards category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.SkipButtonNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class SkipButtonConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // The raw label attribute and the default Skip both go to evalExpr, which settles the text
    // shown on the button.
    String label = evalExpr(configToRender.getAttributeValue(SkipButtonNode.LABEL), "Skip");
    // The button face uses wizard.gif, while the palette entry uses a different image returned by
    // getIcon.
    ImageIcon icon = StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/wizard.gif");
    String shortcut = configToRender.getAttributeValue(SkipButtonNode.SHORTCUT);
    // Only the first character of the shortcut counts, so S and Sk both give S; a null or empty
    // attribute passes null, and the conditional boxes the char into a Character.
    return makeButton(builder, configToRender, parentPanel, label, icon, viewParent, shortcut == null || shortcut.length() == 0 ? null : shortcut.charAt(0));
  }

  @Override
  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/toolbar_button_wizard.gif");
  }

  @Override
  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("SkipButtonConfigManager.Skip_Button", new String[0]);
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new SkipButtonNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.WIZARDS;
  }
}
