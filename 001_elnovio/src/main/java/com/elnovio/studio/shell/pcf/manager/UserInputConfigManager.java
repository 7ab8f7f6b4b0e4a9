/*
 * Renders a user input as a SimpleInputWidgetPanel whose content is a white row holding a combo
 * box with the evaluated VALUE attribute, next to a drop-button image. createNewConfig gives an
 * empty UserInputNode, and getIcon, getWidgetName and getCategory describe the widget under
 * COMMON_APP_INPUTS.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.UserInputNode;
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
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class UserInputConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints,
                                                 PCFBuilder builder) {
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);

    String value = configToRender.getAttributeValue(UserInputNode.VALUE);
    // The raw VALUE text is also evalExpr's second argument. The second item is a run of spaces
    // rather than an empty string, and because a JComboBox sizes itself to its widest item, this
    // widens the box.
    JComboBox comboBox = new JComboBox(new Object[]{evalExpr(value, value), "                      "});
    comboBox.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
    // A separate image of a drop button is drawn beside the combo box, and setOpaque(true) makes
    // the image panel paint its own background.
    ImagePanel dropBtn = new ImagePanel("com/elnovio/studio/resources/images/drop_button.gif");
    dropBtn.setOpaque(true);

    // FlowLayout sizes its children by their preferred sizes and keeps the combo box and the image
    // side by side on one row.
    JPanel container = new JPanel(new FlowLayout());
    container.add(comboBox);
    container.add(dropBtn);
    container.setBackground(Color.WHITE);
    JComponentDoppleganger doppleganger = new JComponentDoppleganger(container);

    // The wrapped row, combo box and image together, becomes the input's content.
    widgetPanel.setContentPanel(doppleganger);

    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/dropdown.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("UserInputConfigManager.User_Input");
  }

  public PLXMLNode createNewConfig() {
    return new UserInputNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.COMMON_APP_INPUTS;
  }
}
