/*
 * Renders a typekey input as a SimpleInputWidgetPanel whose content is a width-capped combo box
 * showing the node's evaluated value. createNewConfig supplies an empty TypeKeyInputNode, and the
 * icon, display name and RANGE_INPUTS category describe the widget.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.TypeKeyInputNode;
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

public class TypeKeyInputConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints,
                                                 PCFBuilder builder) {
    // The cast throws ClassCastException for any node that is not a TypeKeyInputNode, and it runs
    // before the panel is built.
    TypeKeyInputNode inputNode = (TypeKeyInputNode) configToRender;
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this,
            inputNode, parentPanel, viewParent, viewConstraints);

    // getValue() is passed both as the expression and as evalExpr's second argument. The combo box
    // has two items, that result and an empty string, and the first one is the selected item.
    JComboBox comboBox = new JComboBox(new Object[]{evalExpr(inputNode.getValue(), inputNode.getValue()), ""});
    // The width is limited to 200 pixels and the height is unbounded.
    comboBox.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
    JComponentDoppleganger doppleganger = new JComponentDoppleganger(comboBox);

    // The wrapped combo box itself is the content, with no intermediate panel.
    widgetPanel.setContentPanel(doppleganger);
    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/dropdown.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("TypeKeyInputConfigManager.TypeKey_Input");
  }

  public PLXMLNode createNewConfig() {
    return new TypeKeyInputNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.RANGE_INPUTS;
  }
}
