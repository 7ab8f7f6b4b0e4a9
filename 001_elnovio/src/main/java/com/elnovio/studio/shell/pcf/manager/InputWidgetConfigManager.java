/*
 * Renders a basic input node as a SimpleInputWidgetPanel whose content area holds an
 * InputWidgetContentPanel built from the same node. It also provides the palette name, textbox
 * icon, new InputNode factory and basic-inputs category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.InputNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class InputWidgetConfigManager extends StudioPCFConfigManager {
  public InputWidgetConfigManager() {}

  public XMLNodePanel renderConfigForThisManager(PLXMLNode nodeToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // The cast requires nodeToRender to be an InputNode; any other node type raises
    // ClassCastException.
    InputNode inputNode = (InputNode) nodeToRender;

    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, inputNode, parentPanel, viewParent, viewConstraints);

    // The content panel is created from the same node, so its currency prefix and fake textbox
    // reflect that node's attributes. It is then handed to the widget panel.
    InputWidgetContentPanel outerPanel = new InputWidgetContentPanel(inputNode);
    widgetPanel.setContentPanel(outerPanel);

    return widgetPanel;
  }

  public String getWidgetName() {
    return(StudioDisplayKeys.instance().resolve("InputWidgetConfigManager.Input"));
  }

  public PLXMLNode createNewConfig() {
    return(new InputNode());
  }

  public ImageIcon getIcon() {
    return(StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/textbox.gif"));
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_INPUTS;
  }
}
