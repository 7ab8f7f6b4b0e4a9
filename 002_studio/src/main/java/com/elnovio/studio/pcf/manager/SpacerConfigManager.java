/*
 * Renders a spacer as an empty, dashed-outlined area in the designer. It builds a plain node panel
 * whose view, when present, gets a page-axis BoxLayout holding one blank panel that stretches to
 * fill it. The remaining overrides give the palette icon, the localized name and the panel-layout
 * category.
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
import javax.swing.border.Border;

public class SpacerConfigManager extends StudioPCFConfigManager
{

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints,
                                                 PCFBuilder builder) {
    final XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // When the panel has no view, no visuals are built and the bare panel is returned as it is.
    if (panel.getView() != null) {
      // BoxLayout is bound to the container passed to its constructor, so it has to be given the
      // same view it is installed on.
      panel.getView().setLayout(new BoxLayout(panel.getView(), BoxLayout.PAGE_AXIS));
      final Border dashedBorder = BorderFactory.createDashedBorder(Color.LIGHT_GRAY);
      panel.getView().setBorder(dashedBorder);
      final JPanel box = new JPanel();
      // The 20 by 20 preferred size keeps an empty spacer visible. The unbounded maximum lets
      // BoxLayout stretch the box over whatever room the view has.
      box.setPreferredSize(new Dimension(20, 20));
      box.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
      panel.getView().add(box);
    }
    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.SPACER;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("SpacerConfigManager.Spacer");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.PANEL_LAYOUT;
  }
}
