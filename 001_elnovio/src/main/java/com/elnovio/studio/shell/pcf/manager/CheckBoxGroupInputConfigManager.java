/*
 * Renders a check box group input as a SimpleInputWidgetPanel whose content is three stacked white
 * check boxes, and supplies the icon, name, new node and range-inputs category. The sample content
 * is fixed: none of the node's attributes affect how many boxes appear or what they show. No view
 * check is made here; the column is built and handed to setContentPanel on every call.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.CheckBoxGroupInputNode;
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

public class CheckBoxGroupInputConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    JPanel checkboxes = new JPanel();
    // PAGE_AXIS lays the boxes out one per line, so the three stack vertically.
    checkboxes.setLayout(new BoxLayout(checkboxes, BoxLayout.PAGE_AXIS));
    // The variable is reused but each JCheckBox is a new component, which is required because a
    // Swing component can have only one parent container.
    JCheckBox checkBox = new JCheckBox();
    // White background, the same as the single check box input manager uses.
    checkBox.setBackground(Color.WHITE);
    checkboxes.add(new JComponentDoppleganger(checkBox));
    checkBox = new JCheckBox();
    checkBox.setBackground(Color.WHITE);
    checkboxes.add(new JComponentDoppleganger(checkBox));
    checkBox = new JCheckBox();
    checkBox.setBackground(Color.WHITE);
    checkboxes.add(new JComponentDoppleganger(checkBox));
    // The column of three boxes becomes the panel's whole content.
    widgetPanel.setContentPanel(checkboxes);
    return widgetPanel;
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("CheckBoxGroupInputConfigManager.Check_Box_Group_In");
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/checkbox_group.gif");
  }

  public PLXMLNode createNewConfig() {
    return new CheckBoxGroupInputNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.RANGE_INPUTS;
  }
}
