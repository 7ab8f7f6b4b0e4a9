/*
 * Renders an assignee input preview as a text field beside a picker image on a white row inside a
 * SimpleInputWidgetPanel. The row is wrapped in a JComponentDoppleganger before it becomes the
 * content panel. Only the text field is registered with the view through addRefreshable. The field
 * is a plain RefreshableTextField, so its value comes from that class's own getValue rather than
 * from an override, unlike the assignee cell.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.util.ImagePanel;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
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

public class AssigneeInputConfigManager
    extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(
      XmlTag configToRender,
      PCFWidgetContainerPanel parentPanel,
      Container viewParent,
      Object viewConstraints,
      PCFBuilder builder) {
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);

    RefreshableTextField textField = new RefreshableTextField(configToRender);
    // Width is capped at 200 pixels and height is unbounded.
    textField.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));

    ImagePanel dropBtn = new ImagePanel(PCFIcons.PICKER);
    dropBtn.setOpaque(true);
    JPanel container = new JPanel(new FlowLayout());
    container.add(textField);
    container.add(dropBtn);
    // The white background matches the other simple input rows in this package, such as the alt
    // user input.
    container.setBackground(Color.WHITE);

    JComponentDoppleganger doppleganger = new JComponentDoppleganger(container);

    widgetPanel.setContentPanel(doppleganger);
    widgetPanel.getView().addRefreshable(textField);
    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return PCFIcons.DROPDOWN;
  }

  public String getWidgetName() {
    return PCFBundle.message("AssigneeInputConfigManager.Assignee_Input");
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.COMMON_APP_INPUTS;
  }

}
