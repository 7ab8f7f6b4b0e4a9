/*
 * Renders a label node as a SimpleInputWidgetPanel with bold text and an empty content area. It
 * also provides the palette name, icon, new LabelNode factory and formatting-inputs category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.LabelNode;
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

public class LabelWidgetConfigManager extends StudioPCFConfigManager {
  public LabelWidgetConfigManager() {}

  public XMLNodePanel renderConfigForThisManager(PLXMLNode nodeToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // The node is passed uncast, so unlike the input manager this accepts any node type.
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, nodeToRender, parentPanel, viewParent, viewConstraints);

    widgetPanel.setBold(true);

    // The content panel is an empty, non-opaque JPanel, so no input control is drawn beside the
    // label and the widget panel's background shows through. The input manager places an
    // InputWidgetContentPanel here instead.
    JPanel contentPanel = new JPanel();
    contentPanel.setOpaque(false);

    widgetPanel.setContentPanel(contentPanel);

    return widgetPanel;
  }

  public String getWidgetName() {
    return(StudioDisplayKeys.instance().resolve("LabelWidgetConfigManager.Label"));
  }

  public PLXMLNode createNewConfig() {
    return(new LabelNode());
  }

  public ImageIcon getIcon() {
    return(StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/label.gif"));
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.FORMATTING_INPUTS;
  }
}
