/*
 * Renders a login button node as an input-row panel whose content is a mock button, and supplies
 * the widget's icon, display name and a new LoginSubmitButtonNode. The caption comes from the
 * node's value expression, and the button's shortcut from the first character of its shortcut
 * attribute.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.ButtonInputNode;
import com.elnovio.pl.web.schema.current.LoginSubmitButtonNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class LoginButtonWidgetConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode nodeToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // The node must be a ButtonInputNode; any other node type makes this cast throw
    // ClassCastException.
    final ButtonInputNode node = (ButtonInputNode) nodeToRender;
    // The value expression is evaluated with the node id as the second argument.
    final String strVal = evalExpr(node.getValue(), node.getId());
    final SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, node, parentPanel, viewParent, viewConstraints);
    final String shortcut = node.getAttributeValue(ButtonInputNode.SHORTCUT);
    // Only the first character of the shortcut is used, so "Save" gives 'S'. A missing or empty
    // attribute passes null, so no shortcut is shown.
    final JPanel btnPanel = makeFakeButton(strVal, shortcut == null || shortcut.length() == 0 ? null : Character.valueOf(shortcut.charAt(0)));
    widgetPanel.setContentPanel(btnPanel);
    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/button.gif");
  }

  @Override
  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("LoginButtonWidgetConfigManager.Login_Button");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new LoginSubmitButtonNode();
  }

  @Override
  public WidgetCategory getCategory() {
    // Like the location group manager, this returns null instead of a WidgetCategory.
    return null;
  }
}
