/*
 * Renders a checked-values toolbar button through the shared makeButton helper, using a check-mark
 * image, the evaluated label and an optional one-character shortcut. It also supplies the palette
 * icon, name, new node and toolbar-buttons category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.CheckedValuesToolbarButtonNode;
import com.elnovio.pl.web.schema.current.ToolbarButtonNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class CheckedValuesToolbarButtonWidgetConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // The resolved display-key string is the default label when the label attribute gives none.
    String label = evalExpr(configToRender.getAttributeValue(ToolbarButtonNode.LABEL),
        StudioDisplayKeys.instance().resolve("CheckedValuesToolbarButtonWidgetConfigManager._but"));
    ImageIcon icon = StudioUtilities.loadIcon("com/elnovio/studio/resources/images/check.png");
    String shortcut = configToRender.getAttributeValue(ToolbarButtonNode.SHORTCUT);
    // Only the shortcut's first character is passed, so "Alt" becomes 'A'. A null or empty
    // shortcut yields null. The conditional's type is Character, so the char is boxed and null is
    // allowed.
    return makeButton(builder, configToRender, parentPanel, label, icon, viewParent,
        shortcut == null || shortcut.length() == 0 ? null : shortcut.charAt(0));
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/toolbar_button_check.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("CheckedValuesToolbarButtonWidgetConfigManager.Chec");
  }

  public PLXMLNode createNewConfig() {
    return new CheckedValuesToolbarButtonNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.TOOLBAR_BUTTONS;
  }
}
