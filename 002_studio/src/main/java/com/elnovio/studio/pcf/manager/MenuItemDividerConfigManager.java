/*
 * Renders a menu divider as a plain node panel holding a single black horizontal line one pixel
 * tall, padded by three pixels above and below. It also reports its icon, its name and the menus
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

public class MenuItemDividerConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    XMLNodePanel toRet = new XMLNodePanel(builder, this, configToRender,parentPanel,viewParent,viewConstraints);

    if(toRet.getView() != null) {
      // PAGE_AXIS stacks children top to bottom, and BoxLayout honours the line's maximum size,
      // which lets the line widen to the full width of the view.
      toRet.getView().setLayout(new BoxLayout(toRet.getView(), BoxLayout.PAGE_AXIS));
      toRet.getView().setInnerBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));

      JPanel line = new JPanel();
      // A preferred height of 1 with an unbounded maximum width keeps the line one pixel tall
      // while it stretches sideways. The preferred width of 0 keeps it from forcing the view
      // wider.
      line.setPreferredSize(new Dimension(0, 1));
      line.setMaximumSize(new Dimension(Integer.MAX_VALUE, 1));
      line.setBackground(Color.BLACK);

      toRet.getView().add(line);
    }

    return toRet;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.MENU_DIVIDER;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("MenuItemDividerConfigManager.Menu_Divider");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.MENUS;
  }

}
