/*
 * Renders a boolean dropdown input as a combo box showing the node's value, set as the content of
 * a SimpleInputWidgetPanel, and supplies the palette icon, display name, blank node and
 * BASIC_INPUTS category. The combo box is built on every call, with no view check, and is wrapped
 * before being set as content.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.BooleanDropdownInputNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;

public class BooleanDropdownInputConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    BooleanDropdownInputNode inputNode = (BooleanDropdownInputNode) configToRender;
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, inputNode, parentPanel, viewParent, viewConstraints);
    // The box has two items: the evalExpr result of getValue, passed as both arguments, and a
    // string of spaces. The first item becomes the shown selection, and because a combo box sizes
    // to its widest item, the spaces keep it wide when the value is short or null.
    JComboBox comboBox = new JComboBox(new Object[] { evalExpr(inputNode.getValue(), inputNode.getValue()), "                      " });
    // Width is capped at 200 pixels and height is unbounded.
    comboBox.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));

    // The wrapper, not the combo box, becomes the content panel.
    JComponentDoppleganger doppleganger = new JComponentDoppleganger(comboBox);

    widgetPanel.setContentPanel(doppleganger);

    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf" +
              "/dropdown.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("BooleanDropdownInputConfigManager.Boolean_Dropdown");
  }

  public PLXMLNode createNewConfig() {
    return new BooleanDropdownInputNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_INPUTS;
  }

}
