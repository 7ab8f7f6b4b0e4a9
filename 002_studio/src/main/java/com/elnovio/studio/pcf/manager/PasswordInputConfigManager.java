/*
 * Renders a password-input node as a simple input widget whose content is a JPasswordField wrapped
 * in a JComponentDoppleganger. It also provides the widget's icon, localized name and
 * common-inputs category.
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
import javax.swing.JPasswordField;

public class PasswordInputConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);

    // The field gets a fixed sample text so the preview shows masked characters. No attribute of
    // the node is read here.
    JPasswordField passwordField = new JPasswordField("testtest");
    // The password field goes in through the doppleganger wrapper rather than directly as the
    // content panel.
    widgetPanel.setContentPanel(new JComponentDoppleganger(passwordField));

    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return PCFIcons.PASSWORD;
  }

  public String getWidgetName() {
    return PCFBundle.message("PasswordInputConfigManager.Password_Input");
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.COMMON_APP_INPUTS;
  }
}
