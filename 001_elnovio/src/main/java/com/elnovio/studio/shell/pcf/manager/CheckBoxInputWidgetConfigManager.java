/*
 * Renders a single check box input whose caption is the evaluated value-label attribute, and
 * supplies the icon, name, new node and basic-inputs category. The node is cast to
 * CheckBoxInputNode, so this manager must only be given such nodes; any other type raises
 * ClassCastException.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.CheckBoxInputNode;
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

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;

public class CheckBoxInputWidgetConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    CheckBoxInputNode inputNode = (CheckBoxInputNode) configToRender;
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, inputNode, parentPanel, viewParent, viewConstraints);
    String valueLabelExpr = inputNode.getAttributeValue(CheckBoxInputNode.VALUE_LABEL);
    String valueLabel = "";
    // Without a value label the caption stays empty. With one, evalExpr gets the expression itself
    // in the second argument, the place where other managers pass a default label.
    if (valueLabelExpr != null) {
      valueLabel = evalExpr(valueLabelExpr, valueLabelExpr);
    }
    JCheckBox checkBox = new JCheckBox(valueLabel);
    checkBox.setBackground(Color.WHITE);
    // The check box alone forms the content, kept opaque with a white background, unlike the
    // transparent box in the cell manager.
    widgetPanel.setContentPanel(new JComponentDoppleganger(checkBox));
    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/checkbox.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("CheckBoxInputWidgetConfigManager.Check_Box");
  }

  public PLXMLNode createNewConfig() {
    return new CheckBoxInputNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_INPUTS;
  }
}
