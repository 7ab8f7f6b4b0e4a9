/*
 * Draws a menu divider as a plain node panel holding a single one-pixel black line, with 3 pixels
 * of space above and below. It is not a container, so it renders no children. New dividers are
 * empty MenuItemDividerNode instances in the menus category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.MenuItemDividerNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class MenuItemDividerConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // A plain XMLNodePanel, unlike the container panels the other menu managers create, so the
    // divider holds no nested widgets.
    XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    if (panel.getView() != null) {
      // Under a PAGE_AXIS BoxLayout, a child is stretched horizontally up to its maximum width,
      // which is what lets the line span the whole panel.
      panel.getView().setLayout(new BoxLayout(panel.getView(), BoxLayout.PAGE_AXIS));
      // Empty border with 3 pixels at the top and bottom and none at the sides.
      panel.getView().setInnerBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
      // add the line that is the divider
      JPanel line = new JPanel();
      // Preferred width 0 adds no width demand of its own. Maximum width Integer.MAX_VALUE lets
      // BoxLayout widen it to the panel's width while its height stays fixed at 1 pixel.
      line.setPreferredSize(new Dimension(0, 1));
      line.setMaximumSize(new Dimension(Integer.MAX_VALUE, 1));
      // A JPanel is opaque by default, so its background colour is what paints the visible line.
      line.setBackground(Color.BLACK);
      panel.getView().add(line);
    }
    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/menu_divider.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("MenuItemDividerConfigManager.Menu_Divider");
  }

  public PLXMLNode createNewConfig() {
    return new MenuItemDividerNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.MENUS;
  }
}
