/*
 * Previews a toolbar button by passing the evaluated label and the first shortcut character to
 * makeButton. The other methods supply the icon, localized name, the toolbar-buttons category and
 * a new ToolbarButtonNode with its ID attribute preset.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.ButtonInputNode;
import com.elnovio.pl.web.schema.current.ToolbarButtonNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class ToolbarButtonWidgetConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // The raw LABEL expression, which may be null, goes to evalExpr together with a localized
    // button placeholder as the second argument.
    String label = evalExpr(configToRender.getAttributeValue(ToolbarButtonNode.LABEL), StudioDisplayKeys.instance().resolve("ToolbarButtonWidgetConfigManager._button_"));
    String shortcut = configToRender.getAttributeValue(ToolbarButtonNode.SHORTCUT);
    // Only the first character of SHORTCUT is used and any further characters are ignored. A null
    // or empty shortcut gives no mnemonic.
    return makeButton(builder, configToRender, parentPanel, label, null, viewParent, shortcut == null || shortcut.length() == 0 ? null : Character.valueOf(shortcut.charAt(0)));
  }
  
  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/toolbar_button.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("ToolbarButtonWidgetConfigManager.Toolbar_Button");
  }

  public PLXMLNode createNewConfig() {
    // New buttons start with the ID "ToolbarButton", set through the ButtonInputNode.ID constant,
    // rather than with no ID at all.
    ToolbarButtonNode buttonNode = new ToolbarButtonNode();
    buttonNode.setAttributeValue(ButtonInputNode.ID, "ToolbarButton");    
    return buttonNode;
  }
  
  public WidgetCategory getCategory() {
    return WidgetCategory.TOOLBAR_BUTTONS;
  }
}
