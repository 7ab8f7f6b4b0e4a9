/*
 * Draws the editor preview of a tab bar logout link and gives the widget palette its name, icon,
 * new node and TAB_BAR category. Rendering builds an XMLNodePanel and evaluates the node's label.
 * If the panel has a view, it adds a single JLabel styled as a gray button when a style class is
 * set, or as a blue link otherwise, and sizes the view to fit that label.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.LinkNode;
import com.elnovio.pl.web.schema.current.TabBarLogoutNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicBorders;

public class TabBarLogoutConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints,
                                                 PCFBuilder builder) {
    final XMLNodePanel returnPanel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // Same evaluation as the link manager: the label attribute is passed as both arguments of
    // evalExpr.
    String label = evalExpr(configToRender.getAttributeValue(TabBarLogoutNode.LABEL), configToRender.getAttributeValue(TabBarLogoutNode.LABEL));
    if (returnPanel.getView() != null) {
      // Any non-null style class, including an empty one, chooses the button look.
      if (configToRender.getAttributeValue(LinkNode.STYLE_CLASS) != null) {
        // Only null falls back to the resolved _Logout_ display key; an empty string label is kept
        // and shows as a blank button.
        JLabel linkButton = new JLabel(label == null ? StudioDisplayKeys.instance().resolve("TabBarLogoutConfigManager._Logout_") : label);
        linkButton.setBorder(BasicBorders.getButtonBorder());
        linkButton.setBackground(new Color(0.9f, 0.9f, 0.9f));
        // Opacity is what makes the 0.9 gray background visible on a JLabel.
        linkButton.setOpaque(true);
        linkButton.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
        returnPanel.getView().add(linkButton);
        // The view takes the label's preferred size, so the preview is exactly as large as the
        // button text and border.
        returnPanel.getView().setPreferredSize(linkButton.getPreferredSize());
      } else {
        // Same null-only fallback as the button branch: an empty label stays empty here too.
        JLabel link = new JLabel(label == null ? StudioDisplayKeys.instance().resolve("TabBarLogoutConfigManager._Logout_") : label);
        link.setBorder(new PartialLineBorder(2));
        link.setForeground(new Color(40, 40, 240));
        // At most 200 pixels wide, unbounded in height.
        link.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
        returnPanel.getView().add(link);
        returnPanel.getView().setPreferredSize(link.getPreferredSize());
      }
    }

    return returnPanel;
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("TabBarLogoutConfigManager.Tab_Bar_Logout_Link");
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/tab_link.gif");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new TabBarLogoutNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.TAB_BAR;
  }
}
