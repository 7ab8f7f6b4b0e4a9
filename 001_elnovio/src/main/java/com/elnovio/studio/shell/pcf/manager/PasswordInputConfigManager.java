/*
 * Renders a PasswordInput node in the PCF editor as a SimpleInputWidgetPanel whose content is a
 * JComponentDoppleganger wrapping a real JPasswordField. The other methods give the palette icon,
 * a localized name, a blank PasswordInputNode and the COMMON_APP_INPUTS category. The render
 * method builds the widget panel first because setContentPanel is called on it, and it returns
 * that panel last.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.PasswordInputNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JPasswordField;

public class PasswordInputConfigManager extends StudioPCFConfigManager {
  /** {@inheritDoc} */
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints,
                                                 PCFBuilder builder) {
    // The cast throws ClassCastException if any other node type is routed here;
    // SimpleInputWidgetPanel receives the typed node.
    PasswordInputNode node = (PasswordInputNode) configToRender;

    SimpleInputWidgetPanel widgetPanel =
    new SimpleInputWidgetPanel(builder,
                               this,
                               node,
                               parentPanel,
                               viewParent,
                               viewConstraints);
    // JPasswordField shows its eight-character text as eight echo characters, so the preview looks
    // like a filled-in password box; the text is fixed and is not read from the node.
    JPasswordField passwordField = new JPasswordField("testtest");
    widgetPanel.setContentPanel(new JComponentDoppleganger(passwordField));

    return widgetPanel;
  }

  /** {@inheritDoc} */
  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/password.gif");
  }

  /** {@inheritDoc} */
  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("PasswordInputConfigManager.Password_Input");
  }

  /** {@inheritDoc} */
  public PLXMLNode createNewConfig() {
    return new PasswordInputNode();
  }

  /** {@inheritDoc} */
  public WidgetCategory getCategory() {
    return WidgetCategory.COMMON_APP_INPUTS;
  }
}
