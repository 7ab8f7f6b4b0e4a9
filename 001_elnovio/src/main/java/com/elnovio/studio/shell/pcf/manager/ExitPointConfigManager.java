/*
 * Renders an exit-point config as a vertical container whose first child is a label with the URL
 * attribute. Unlike the entry point, it sets no navigation target.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.ExitPointNode;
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

public class ExitPointConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    final PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    String url = configToRender.getAttributeValue(ExitPointNode.URL);
    if (panel.getView() != null) {
      // Index 0 keeps the URL label above the container's child widgets.
      panel.getView().add(new JLabel(url), 0);
    }
    return panel;
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/exit_point.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("ExitPointConfigManager.Exit_Point");
  }

  public PLXMLNode createNewConfig() {
    return new ExitPointNode();
  }

  public WidgetCategory getCategory() {
    // A null category is returned for this widget.
    return null;
  }
}
