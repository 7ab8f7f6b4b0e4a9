/*
 * Renders a typekey checkbox-group input as a SimpleInputWidgetPanel whose content is a vertical
 * stack of three blank checkboxes. The count and look are fixed and nothing is read from the node,
 * so every instance previews the same way. createNewConfig starts from an empty
 * TypeKeyCheckBoxGroupInputNode, and getWidgetName, getIcon and getCategory describe the widget
 * under RANGE_INPUTS.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.TypeKeyCheckBoxGroupInputNode;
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

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class TypeKeyCheckBoxGroupInputConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints,
                                                 PCFBuilder builder) {
    // Unlike the XMLNodePanel-based managers, this one makes no null-view check, and the content
    // panel is set unconditionally.
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);

    JPanel checkboxes = new JPanel();
    // PAGE_AXIS stacks the checkboxes top to bottom. The BoxLayout is built with checkboxes
    // itself, as BoxLayout requires.
    checkboxes.setLayout(new BoxLayout(checkboxes, BoxLayout.PAGE_AXIS));
    JCheckBox checkBox = new JCheckBox();
    // Every row gets its own new white JCheckBox, so the three rows are distinct components rather
    // than one reused instance, each in its own wrapper.
    checkBox.setBackground(Color.WHITE);
    checkboxes.add(new JComponentDoppleganger(checkBox));
    checkBox = new JCheckBox();
    checkBox.setBackground(Color.WHITE);
    checkboxes.add(new JComponentDoppleganger(checkBox));
    checkBox = new JCheckBox();
    checkBox.setBackground(Color.WHITE);
    checkboxes.add(new JComponentDoppleganger(checkBox));
    // The whole stack becomes the input's content area in the widget panel.
    widgetPanel.setContentPanel(checkboxes);

    return widgetPanel;
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("TypeKeyCheckBoxGroupInputConfigManager.TypeKey_Che");
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/checkbox_group.gif");
  }

  public PLXMLNode createNewConfig() {
    return new TypeKeyCheckBoxGroupInputNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.RANGE_INPUTS;
  }
}
