/*
 * Renders a panel divider as a one-pixel black horizontal line inside a plain XML node panel, with
 * three pixels of empty space above and below. Icon, name and the panel-layout category follow.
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

public class PanelDividerConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // When the view is null, no line is built and the bare panel is still returned.
    if (panel.getView() != null) {
      // PAGE_AXIS stacks children vertically, so the single line child can stretch across the full
      // width.
      panel.getView().setLayout(new BoxLayout(panel.getView(), BoxLayout.PAGE_AXIS));
      panel.getView().setInnerBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
      JPanel line = new JPanel();
      // A preferred width of 0 with an unbounded maximum width lets BoxLayout widen the line to
      // fill the view, while both sizes hold the height at exactly 1 pixel.
      line.setPreferredSize(new Dimension(0, 1));
      line.setMaximumSize(new Dimension(Integer.MAX_VALUE, 1));
      line.setBackground(Color.BLACK);    //@TODO add darkness to this in dark mode
      panel.getView().add(line);
    }
    return panel;
  }

  public ImageIcon getIcon() {
    return PCFIcons.PANEL_DIVIDER;
  }

  public String getWidgetName() {
    return PCFBundle.message("PanelDividerConfigManager.Panel_Divider");
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.PANEL_LAYOUT;
  }
}
