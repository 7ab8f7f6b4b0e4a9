/*
 * Builds a static preview for a range radio input: two placeholder radio buttons on a white flow
 * panel, wrapped by a JComponentDoppleganger and set as the content of a SimpleInputWidgetPanel.
 * It uses plain Swing JRadioButton and JPanel where the cell variant uses JBRadioButton and
 * JBPanel, and nothing is registered for refresh.
 */
package com.elnovio.studio.pcf.manager;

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
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class RangeRadioInputConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent,
                                                 Object viewConstraints, PCFBuilder builder) {
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // The "..." labels are fixed placeholders, and no option value from the tag is shown.
    JRadioButton yes = new JRadioButton("...");
    yes.setBackground(Color.WHITE);
    JRadioButton no = new JRadioButton("...");
    no.setBackground(Color.WHITE);

    JPanel container = new JPanel(new FlowLayout());
    container.add(yes);
    container.add(no);
    // Buttons and container are all white so the preview reads as one block.
    container.setBackground(Color.WHITE);

    JComponentDoppleganger doppelganger = new JComponentDoppleganger(container);
    widgetPanel.setContentPanel(doppelganger);
    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.RADIO;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("RangeRadioInputConfigManager.Range_Radio_Button_In");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.RANGE_INPUTS;
  }
}
