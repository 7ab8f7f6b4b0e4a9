/*
 * Renders a typekey radio input as a SimpleInputWidgetPanel whose content is a white row of two
 * radio buttons, each labelled with an ellipsis. Nothing is read from the node, so the preview
 * looks the same for every configuration. createNewConfig yields an empty TypeKeyRadioInputNode,
 * and getIcon, getWidgetName and getCategory describe the widget under RANGE_INPUTS.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.TypeKeyRadioInputNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class TypeKeyRadioInputConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints,
                                                 PCFBuilder builder) {
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // The variables are named yes and no, but both buttons carry the same "..." text and neither
    // starts selected.
    JRadioButton yes = new JRadioButton("...");
    // The button backgrounds are set white to match the container's white, which is set below.
    yes.setBackground(Color.WHITE);
    JRadioButton no = new JRadioButton("...");
    no.setBackground(Color.WHITE);
    // FlowLayout places the two buttons side by side, centered, at their preferred sizes.
    JPanel container = new JPanel(new FlowLayout());
    container.add(yes);
    container.add(no);
    container.setBackground(Color.WHITE);
    // Only the wrapped container becomes the content, and the buttons are reached through it.
    JComponentDoppleganger doppleganger = new JComponentDoppleganger(container);
    widgetPanel.setContentPanel(doppleganger);
    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/radio.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("TypeKeyRadioInputConfigManager.TypeKey_Radio_Butto");
  }

  public PLXMLNode createNewConfig() {
    return new TypeKeyRadioInputNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.RANGE_INPUTS;
  }
}
