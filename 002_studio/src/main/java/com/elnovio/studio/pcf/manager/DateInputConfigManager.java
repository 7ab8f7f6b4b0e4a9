/*
 * Builds the preview of a date input widget: a placeholder date text field with a calendar image
 * to its right. The pair is wrapped in a JComponentDoppleganger and set as the content of a simple
 * input widget panel. The manager also supplies the date icon, the localized name and the
 * basic-inputs category.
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

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;

public class DateInputConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints,
      PCFBuilder builder) {

    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    JPanel containerPanel = new JPanel();
    // BorderLayout lets the text field in CENTER take all the spare width, while the calendar
    // image in EAST keeps its preferred width.
    containerPanel.setLayout(new BorderLayout());
    containerPanel.setBackground(Color.WHITE);
    JTextField textField = new JTextField("../../....");
    // In the compound border the empty border is the outer one. Its 4-pixel right inset sits
    // between the field's black outline and the calendar image, so the two never touch.
    textField.setBorder(
        new CompoundBorder(
            BorderFactory.createEmptyBorder(0, 0, 0, 4),
            BorderFactory.createLineBorder(Color.BLACK)
        )
    );
    containerPanel.add(textField, BorderLayout.CENTER);        
    containerPanel.add(new ImagePanel(PCFIcons.CALENDAR_ICON), BorderLayout.EAST);        
    widgetPanel.setContentPanel(new JComponentDoppleganger(containerPanel));
    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return PCFIcons.DATE;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("DateInputConfigManager.Date_Input");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_INPUTS;
  }


}
