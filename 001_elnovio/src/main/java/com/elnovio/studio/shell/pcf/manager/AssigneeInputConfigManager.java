/*
 * Renders an assignee input as a white panel holding a text field and a picker image, placed as
 * the content of a SimpleInputWidgetPanel, and supplies the palette icon, display name, blank node
 * and COMMON_APP_INPUTS category. Unlike the cell variant, there is no view check: the content is
 * built on every call and handed to setContentPanel.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.AssigneeInputNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.ImagePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AssigneeInputConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // The cast requires an AssigneeInputNode, whose getValue supplies the field text.
    AssigneeInputNode inputNode = (AssigneeInputNode) configToRender;

    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, inputNode, parentPanel, viewParent, viewConstraints);
    // getValue is passed as both arguments to evalExpr.
    JTextField textField = new JTextField(evalExpr(inputNode.getValue(), inputNode.getValue()));
    // The field is at most 200 pixels wide and may take any height.
    textField.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
    ImagePanel picker = new ImagePanel("com/elnovio/studio/resources/images/pcf/picker.gif");
    picker.setOpaque(true);

    JPanel container = new JPanel(new FlowLayout());
    container.add(textField);
    container.add(picker);
    // The background is white here, where the cell variant's container is transparent.
    container.setBackground(Color.WHITE);

    // The wrapper, not the container, becomes the content panel.
    JComponentDoppleganger doppleganger = new JComponentDoppleganger(container);

    widgetPanel.setContentPanel(doppleganger);
    
    return widgetPanel;
  }

  /**
   * This is the same dropdown.gif that BooleanDropdownInputConfigManager uses.
   */
  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf" +
              "/dropdown.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("AssigneeInputConfigManager.Assignee_Input");
  }

  public PLXMLNode createNewConfig() {
    return new AssigneeInputNode();
  }

   public WidgetCategory getCategory() {
  return WidgetCategory.COMMON_APP_INPUTS;
  }
}
