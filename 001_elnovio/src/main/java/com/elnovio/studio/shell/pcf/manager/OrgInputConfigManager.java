/*
 * Renders the organization input widget on the PCF editor canvas as a text field showing the
 * node's value next to a drop-button image. These sit in a white panel set as the content of a
 * simple input widget panel. Icon, display name, a new OrgInputNode and the common application
 * inputs category describe the widget to the rest of the editor.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.OrgInputNode;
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

public class OrgInputConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // The node handed in must be an OrgInputNode, or this cast throws ClassCastException.
    OrgInputNode inputNode    = (OrgInputNode) configToRender;
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, inputNode, parentPanel, viewParent, viewConstraints);

    // The node's value is passed to evalExpr as both arguments, the same way the organization cell
    // builds its text.
    JTextField textField = new JTextField(evalExpr(inputNode.getValue(), inputNode.getValue()));
    textField.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
    ImagePanel dropBtn = new ImagePanel("com/elnovio/studio/resources/images/drop_button.gif");
    dropBtn.setOpaque(true);

    JPanel container = new JPanel(new FlowLayout());
    container.add(textField);
    container.add(dropBtn);
    // Unlike the cell version, this container gets a white background instead of being left
    // transparent.
    container.setBackground(Color.WHITE);

    JComponentDoppleganger doppleganger = new JComponentDoppleganger(container);
    // The content goes through setContentPanel rather than being added to a view, so no view null
    // check is made here.
    widgetPanel.setContentPanel(doppleganger);

    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/dropdown.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("OrgInputConfigManager.Organization_Input");
  }

  public PLXMLNode createNewConfig() {
    return new OrgInputNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.COMMON_APP_INPUTS;
  }

}
