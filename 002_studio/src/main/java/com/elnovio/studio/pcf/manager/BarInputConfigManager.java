/*
 * Builds the static progress input preview. It is the same black-bordered white bar with a dark
 * green quarter used by the progress cell, but here it is installed as the content panel of a
 * SimpleInputWidgetPanel. The bar is set directly, with no JComponentDoppleganger wrapper and no
 * transparent holder panel. No attributes are read and nothing is passed to addRefreshable, so the
 * preview never depends on the tag's values.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class BarInputConfigManager
    extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(
      XmlTag configToRender,
      PCFWidgetContainerPanel parentPanel,
      Container viewParent,
      Object viewConstraints,
      PCFBuilder builder) {
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);

    JPanel outerPanel = new JPanel();
    outerPanel.setBackground(Color.WHITE);
    outerPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
    // The children's minimum widths of 25 and 75 sum to this 100, which gives a bar one quarter
    // filled at minimum width.
    outerPanel.setMinimumSize(new Dimension(100, 0));
    outerPanel.setLayout(new BoxLayout(outerPanel, BoxLayout.LINE_AXIS));

    JPanel innerPanel = new JPanel();
    innerPanel.setBackground(Color.GREEN.darker());
    innerPanel.setMinimumSize(new Dimension(25, 0));
    outerPanel.add(innerPanel);

    JPanel innerPanel2 = new JPanel();
    // This segment is transparent, so the rest of the bar shows the outer panel's white
    // background.
    innerPanel2.setOpaque(false);
    innerPanel2.setMinimumSize(new Dimension(75, 0));
    outerPanel.add(innerPanel2);

    widgetPanel.setContentPanel(outerPanel);
    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return PCFIcons.PCF_PROGRESS;
  }

  public String getWidgetName() {
    return PCFBundle.message("BarInputConfigManager.Static_Progress_Input");
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_INPUTS;
  }
}
