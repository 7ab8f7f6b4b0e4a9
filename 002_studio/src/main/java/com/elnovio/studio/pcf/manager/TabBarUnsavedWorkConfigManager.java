/*
 * Draws the tab bar unsaved-work link as a fixed-text JLabel, styled as a grey button when the
 * node has a style class attribute and as a blue link otherwise. Its text comes only from the
 * bundle, and no node attribute is read for it. Nothing is registered for refresh, so the label
 * does not change after the panel is built.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.LinkNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanelView;
import com.intellij.psi.xml.XmlTag;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicBorders;

/**
 * Tab Bar 'Unsaved Work' link.
 */
public class TabBarUnsavedWorkConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(final XmlTag configToRender,
                                                 final PCFWidgetContainerPanel parentPanel,
                                                 final Container viewParent,
                                                 final Object viewConstraints,
                                                 final PCFBuilder builder) {

    final XMLNodePanel returnPanel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    final XMLNodePanelView view = returnPanel.getView();
    if (view != null) {
      // The look is chosen once, at build time. A non-null style class, empty or not, picks the
      // button branch.
      if (PCFPsiUtil.getAttributeValue(configToRender, LinkNode.STYLE_CLASS.getAttributeName()) != null) {
        final JLabel linkButton = new JLabel(PCFBundle.message("TabBarUnsavedWorkConfigManager.Unsaved_Work"));
        linkButton.setBorder(BasicBorders.getButtonBorder());
        linkButton.setBackground(new Color(0.9f, 0.9f, 0.9f));
        // Without setOpaque(true) the grey background would not paint, because a JLabel is
        // transparent by default.
        linkButton.setOpaque(true);
        linkButton.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
        returnPanel.getView().add(linkButton);
        returnPanel.getView().setPreferredSize(linkButton.getPreferredSize());
      } else {
        final JLabel link = new JLabel(PCFBundle.message("TabBarUnsavedWorkConfigManager.Unsaved_Work"));
        link.setBorder(new PartialLineBorder(2));
        link.setForeground(new Color(40, 40, 240));
        link.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
        returnPanel.getView().add(link);
        // The view is sized once to the label. No refreshable is registered, so nothing here
        // resizes it later.
        returnPanel.getView().setPreferredSize(link.getPreferredSize());
      }
    }
    return returnPanel;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("TabBarUnsavedWorkConfigManager.Tab_Bar_Unsaved_Wor");
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.TAB_UNSAVED;
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.TAB_BAR;
  }
}
