/*
 * Renders an input divider tag as a node panel holding a one-pixel black line that spans the width
 * it is given. The panel has three pixels of empty space above and below the line.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class InputDividerConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    if(panel.getView() != null) {
      // BoxLayout along the page axis lets the line grow to its unbounded maximum width while its
      // height stays at 1.
      panel.getView().setLayout(new BoxLayout(panel.getView(), BoxLayout.PAGE_AXIS));
      // Adds 3 pixels of space at the top and bottom and none at the sides.
      panel.getView().setInnerBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
      JPanel line = new JPanel();
      // A preferred width of 0 adds no width demand of its own, so the line takes whatever width
      // the layout gives it.
      line.setPreferredSize(new Dimension(0, 1));
      line.setMaximumSize(new Dimension(Integer.MAX_VALUE, 1));
      line.setBackground(Color.BLACK);
      panel.getView().add(line);
    }
    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.INPUT_DIVIDER;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("InputDividerConfigManager.Input_Divider");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.INPUT_LAYOUT;
  }
}
