/*
 * Renders a remove-button node as a button preview on a toolbar. It reads the node's label,
 * evaluated with a fallback, and an optional one-character shortcut, then hands both, together
 * with a delete icon, to the inherited makeButton. The other methods give the palette icon, the
 * display name, a new RemoveButtonNode and the TOOLBAR_BUTTONS category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.AddButtonNode;
import com.elnovio.pl.web.schema.current.RemoveButtonNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class RemoveButtonWidgetConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 final PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints,
                                                 PCFBuilder builder) {
    // This delete image is drawn on the rendered button; the palette icon returned by getIcon is a
    // separate resource.
    final ImageIcon nodeIcon = StudioUtilities.loadIcon("com/elnovio/studio/resources/images/delete.gif");
    final String defaultLabel = StudioDisplayKeys.instance().resolve("AddButtonWidgetConfigManager._button_");
    // The attribute constants and the default label key are taken from the add-button classes, so
    // both button types read the same attribute names. evalExpr falls back to defaultLabel.
    final String buttonLabel = evalExpr(configToRender.getAttributeValue(AddButtonNode.LABEL), defaultLabel);
    final String shortcutCharacter = configToRender.getAttributeValue(AddButtonNode.SHORTCUT);
    // A missing or empty shortcut attribute gives null; otherwise only the first character is
    // kept, so "Rx" becomes 'R'.
    final Character shortcutChar = shortcutCharacter == null || shortcutCharacter.isEmpty() ? null : shortcutCharacter.charAt(0);
    // viewConstraints is not passed on; makeButton gets only the view parent.
    return makeButton(builder, configToRender, parentPanel, buttonLabel, nodeIcon, viewParent, shortcutChar);
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/toolbar_button_remove.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("RemoveButtonWidgetConfigManager.Remove_Button");
  }

  public PLXMLNode createNewConfig() {
    return new RemoveButtonNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.TOOLBAR_BUTTONS;
  }
}
