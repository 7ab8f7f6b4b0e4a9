/*
 * Draws a template tile as a horizontal container panel holding a fixed-height placeholder with a
 * centred "Template" label. The container comes from the base helper, and the placeholder is added
 * only when the panel has a view.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanelView;
import com.intellij.psi.xml.XmlTag;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class TemplateTileConfigManager extends AbstractTileConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(final XmlTag node,
                                                 final PCFWidgetContainerPanel parentPanel,
                                                 final Container viewParent,
                                                 final Object viewConstraints,
                                                 final PCFBuilder builder) {
    // The helper returns a PCFWidgetContainerPanel, whose getView and getPreferredSize are used
    // below.
    final PCFWidgetContainerPanel panel =
      createBasicContainerPanel(builder, node, PCFWidgetContainerPanel.class, Direction.HORIZONTAL, parentPanel, viewParent,
                          viewConstraints);
    final XMLNodePanelView view = panel.getView();
    if (view != null) {
      final JPanel innerPanel = new JPanel(new BorderLayout());
      // The width is copied from the container's preferred width at this moment, and the height is
      // fixed at 100 pixels. A later change in the container's width does not update it.
      innerPanel.setPreferredSize(new Dimension(panel.getPreferredSize().width, 100));
      // SwingConstants.CENTER centres the text inside the label, and BorderLayout.CENTER stretches
      // the label to fill the placeholder.
      innerPanel.add(new JLabel(PCFBundle.message("TemplateConfigManager.Template"), SwingConstants.CENTER), BorderLayout.CENTER);
      view.add(innerPanel);
    }
    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.TEMPLATE_TILE;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("TemplateTileConfigManager.TemplateTile");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.DASHBOARD;
  }
}
