/*
 * Renders an entry-point config as a vertical container whose first child is a label with the raw
 * location attribute. The location also becomes the panel's navigation target, cut off before any
 * argument list.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.EntryPointNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class EntryPointConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    final PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    String location = configToRender.getAttributeValue(EntryPointNode.LOCATION);
    if (panel.getView() != null) {
      // Index 0 puts the label above any child widgets.
      panel.getView().add(new JLabel(location), 0);
    }
    // "Foo(a, b)" becomes the target "Foo", and a location without "(" is used whole. The target
    // is set even when there is no view, and a null location skips it.
    if (location != null) {
      if (location.contains("(")) {
        location = location.substring(0, location.indexOf("("));
      }
      panel.setNavigationTargetId(location);
    }
    return panel;
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/entry_point.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("EntryPointConfigManager.Entry_Point");
  }

  public PLXMLNode createNewConfig() {
    return new EntryPointNode();
  }

  /**
   * A null category is returned, unlike the other managers here.
   */
  public WidgetCategory getCategory() {
    return null;
  }
}
