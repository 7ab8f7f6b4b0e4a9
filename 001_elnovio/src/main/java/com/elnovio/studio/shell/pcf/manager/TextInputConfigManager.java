/*
 * Renders a text input config node as a SimpleInputWidgetPanel whose content is an
 * InputWidgetContentPanel built from the same node. The other methods supply the palette icon, the
 * localized display name, a new empty TextInputNode and the basic-inputs category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.TextInputNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class TextInputConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // The cast throws ClassCastException if a node of any type other than TextInputNode reaches
    // this manager.
    TextInputNode inputNode = (TextInputNode) configToRender;
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, inputNode, parentPanel, viewParent, viewConstraints);
    // The content panel wraps the same typed node, so the outer widget and its content both read
    // from one config object.
    widgetPanel.setContentPanel(new InputWidgetContentPanel(inputNode));
    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/textbox.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("TextInputConfigManager.Text_Input");
  }

  public PLXMLNode createNewConfig() {
    return new TextInputNode();
  }
  
  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_INPUTS;
  }
}
