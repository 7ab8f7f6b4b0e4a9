/*
 * Renders a password-update input as a CompoundInputWidgetPanel holding three labelled password
 * fields, for the old, new and confirmed password. It also supplies the icon, name, new node and
 * common-app-inputs category. Each label is evaluated from a node attribute with a display-key
 * default. The new-password label comes from the node's main label rather than a dedicated
 * attribute. The node is cast to ConfirmPasswordInputNode, so any other node type raises
 * ClassCastException.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.ConfirmPasswordInputNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.CompoundInputWidgetPanel;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JPasswordField;

public class ConfirmPasswordInputConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    ConfirmPasswordInputNode node = (ConfirmPasswordInputNode) configToRender;
    CompoundInputWidgetPanel widgetPanel = new CompoundInputWidgetPanel(builder, this, node, parentPanel, viewParent, viewConstraints);
    String oldLabel = evalExpr(node.getAttributeValue(ConfirmPasswordInputNode.OLD_PASSWORD_LABEL),
            StudioDisplayKeys.instance().resolve("ConfirmPasswordInputConfigManager.Old_Password_"));
    // Each field holds a fixed sample text so it shows masked echo characters like a filled form;
    // no shown code reads the text back.
    JPasswordField passwordField = new JPasswordField("testtest");
    // One addContentPanel call per row, so the call order is the row order: old, new, then
    // confirm.
    widgetPanel.addContentPanel(oldLabel, new JComponentDoppleganger(passwordField));
    String newLabel = evalExpr(node.getLabel(), StudioDisplayKeys.instance().resolve("ConfirmPasswordInputConfigManager.Password_"));
    // A separate field is needed for each row because a Swing component can sit in only one
    // container.
    JPasswordField newPasswordField = new JPasswordField("testtest");
    widgetPanel.addContentPanel(newLabel, new JComponentDoppleganger(newPasswordField));
    String confirmLabel = evalExpr(node.getAttributeValue(ConfirmPasswordInputNode.CONFIRM_LABEL),
            StudioDisplayKeys.instance().resolve("ConfirmPasswordInputConfigManager.Confirm_Password"));
    JPasswordField confirmPasswordField = new JPasswordField("testtest");
    widgetPanel.addContentPanel(confirmLabel, new JComponentDoppleganger(confirmPasswordField));

    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/password.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("ConfirmPasswordInputConfigManager.Password_Update_");
  }

  public PLXMLNode createNewConfig() {
    return new ConfirmPasswordInputNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.COMMON_APP_INPUTS;
  }
}
