/*
 * Draws the editor preview of an alt user input as a combo box followed by a drop button image,
 * both in a white flow-layout row. renderConfigForThisManager builds a SimpleInputWidgetPanel for
 * the XML tag, wraps the row in a JComponentDoppleganger and installs it as the content panel. The
 * combo box is also passed to the view's addRefreshable. Its text is taken from the tag's value
 * attribute. The remaining methods supply the palette icon, the localized name and the common
 * application inputs category.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.util.ImagePanel;
import com.elnovio.pcf.schema.pl.elements.AltUserInputNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class AltUserInputConfigManager
    extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(
      XmlTag configToRender,
      PCFWidgetContainerPanel parentPanel,
      Container viewParent,
      Object viewConstraints,
      PCFBuilder builder) {
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);

    // Overriding getValue makes the combo read the AltUserInputNode value attribute of whichever
    // tag it is handed, instead of using the base class behavior.
    RefreshableComboBox comboBox = new RefreshableComboBox(configToRender, "                      ") {
      @Override
      public String getValue(XmlTag node) {
        return PCFPsiUtil.getAttributeValue(node, AltUserInputNode.VALUE.getAttributeName());
      }
    };
    // Caps the width at 200 pixels and leaves the height unlimited; FlowLayout itself sizes
    // children by their preferred size.
    comboBox.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));

    ImagePanel dropBtn = new ImagePanel(PCFIcons.DROP_BUTTON);
    dropBtn.setOpaque(true);
    // A FlowLayout with defaults centers the row and puts the combo first, with the drop button to
    // its right.
    JPanel container = new JPanel(new FlowLayout());
    container.add(comboBox);
    container.add(dropBtn);
    container.setBackground(Color.WHITE);

    JComponentDoppleganger doppleganger = new JComponentDoppleganger(container);

    widgetPanel.setContentPanel(doppleganger);
    // Only the combo is passed to addRefreshable; the drop button image stays static.
    widgetPanel.getView().addRefreshable(comboBox);
    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return PCFIcons.DROPDOWN;
  }

  public String getWidgetName() {
    return PCFBundle.message("AltUserInputConfigManager.Alt_User_Input");
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.COMMON_APP_INPUTS;
  }
}
