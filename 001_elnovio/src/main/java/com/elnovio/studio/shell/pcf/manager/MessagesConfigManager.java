/*
 * Renders a messages node as a plain node panel holding one label, which combines a localized
 * notice about overriding the message location with the validation-error icon. The same icon
 * identifies the widget, and new configs are empty MessagesNode instances in the messages
 * category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.MessagesNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class MessagesConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // A plain XMLNodePanel, not a container, so no children are rendered beneath the notice.
    XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // The notice label is built only when a view exists. Otherwise the bare panel is returned.
    if (panel.getView() != null) {
      JLabel label = new JLabel(StudioDisplayKeys.instance().resolve("MessagesConfigManager._Message_location_override_"));
      // Reuses the icon that getIcon returns, so the in-panel notice matches the widget's icon.
      label.setIcon(StudioUtilities.loadIcon("com/elnovio/studio/resources/images/error_validation.gif"));
      panel.getView().add(label);
    }
    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/error_validation.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("MessagesConfigManager.Messages");
  }

  public PLXMLNode createNewConfig() {
    return new MessagesNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.MESSAGES;
  }
}
