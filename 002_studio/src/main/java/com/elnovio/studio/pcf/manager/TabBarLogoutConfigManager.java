/*
 * Draws the tab bar logout link as a refreshable label whose text is the node's raw label
 * attribute. Whether it looks like a grey button or a blue link is decided once, when the panel is
 * built, by whether a style class attribute exists. A refresh updates only what the label itself
 * recomputes, not this choice.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.LinkNode;
import com.elnovio.pcf.schema.pl.elements.TabBarLogoutNode;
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
import javax.swing.plaf.basic.BasicBorders;

/**
 * Tab Bar 'Logout' link.
 */
public class TabBarLogoutConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(final XmlTag configToRender,
                                                 final PCFWidgetContainerPanel parentPanel,
                                                 final Container viewParent,
                                                 final Object viewConstraints,
                                                 final PCFBuilder builder) {

    final XMLNodePanel returnPanel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    final XMLNodePanelView view = returnPanel.getView();
    if (view != null) {
      // A non-null style class, even an empty one, gives the button look, and an absent one gives
      // the link look. Editing this attribute later does not switch the look until the panel is
      // built again.
      if (PCFPsiUtil.getAttributeValue(configToRender, LinkNode.STYLE_CLASS.getAttributeName()) != null) {
        final RefreshableLabel linkButton = new RefreshableLabel(configToRender, PCFBundle.message("TabBarLogoutConfigManager._Logout_")) {
          @Override
          public String getLabel(XmlTag node) {
            return PCFPsiUtil.getAttributeValue(node, TabBarLogoutNode.LABEL.getAttributeName());
          }
        };
        linkButton.setBorder(BasicBorders.getButtonBorder());
        linkButton.setBackground(new Color(0.9f, 0.9f, 0.9f));
        // Opaque is needed for the grey background to paint, since a JLabel is not opaque by
        // default.
        linkButton.setOpaque(true);
        linkButton.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
        returnPanel.getView().add(linkButton);
        // The view is sized to the label's preferred size once, here; nothing in this method
        // resizes it again on refresh.
        returnPanel.getView().setPreferredSize(linkButton.getPreferredSize());
        returnPanel.getView().addRefreshable(linkButton);
      } else {
        final RefreshableLabel link = new RefreshableLabel(configToRender, PCFBundle.message("TabBarLogoutConfigManager._Logout_")) {
          @Override
          public String getLabel(XmlTag node) {
            return PCFPsiUtil.getAttributeValue(node, TabBarLogoutNode.LABEL.getAttributeName());
          }
        };
        // The link branch leaves the label non-opaque with its default background, so only the
        // border and the blue text mark it as a link.
        link.setBorder(new PartialLineBorder(2));
        link.setForeground(new Color(40, 40, 240));
        link.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
        returnPanel.getView().add(link);
        returnPanel.getView().setPreferredSize(link.getPreferredSize());
        returnPanel.getView().addRefreshable(link);
      }
    }
    return returnPanel;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("TabBarLogoutConfigManager.Tab_Bar_Logout_Link");
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.TAB_LINK;
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.TAB_BAR;
  }
}
