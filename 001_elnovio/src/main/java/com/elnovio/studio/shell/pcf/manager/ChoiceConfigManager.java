/*
 * Renders a choice node as a vertical container panel led by a transparent radio button, and
 * supplies the new node, display name, icon and input-layout category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.ChoiceNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JRadioButton;

public class ChoiceConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    PCFWidgetContainerPanel panel =
        createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    JRadioButton actualRadio = new JRadioButton();
    // Non-opaque so the container's background shows around the button.
    actualRadio.setOpaque(false);
    JComponentDoppleganger radio = new JComponentDoppleganger(actualRadio);
    // Index 0 puts the radio button ahead of any components already in the vertical view, so it
    // leads the choice's content.
    panel.getView().add(radio, 0);
    return panel;
  }

  public PLXMLNode createNewConfig() {
    return new ChoiceNode();
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("ChoiceConfigManager.Choice");
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/choice.png");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.INPUT_LAYOUT;
  }
}
