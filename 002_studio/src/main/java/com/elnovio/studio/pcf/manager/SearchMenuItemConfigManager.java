/*
 * Renders a search menu item as a mock input row. It builds a plain node panel whose view holds a
 * fake text box in the centre and a picker icon on the east edge. The other overrides give the
 * palette icon, the localized name and the basic-menu-items category.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class SearchMenuItemConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints, PCFBuilder builder) {
    final XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);


    // The BorderLayout must be installed before the add calls below. Swing passes each component's
    // CENTER or EAST constraint to whatever layout is current when that component is added.
    panel.getView().setLayout(new BorderLayout());
    final FakeTextBox fakeTextBox = makeFakeTextbox(null, 25);
    panel.getView().add(fakeTextBox, BorderLayout.CENTER);
    // Only the text box is registered as refreshable on the view; the picker icon is a static
    // image.
    panel.getView().addRefreshable(fakeTextBox);
    final JLabel pickIcon = new JLabel(PCFIcons.PICKER);
    panel.getView().add(pickIcon, BorderLayout.EAST);

    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.SEARCH_MENU_ITEM;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("SearchMenuItemConfigManager.Search_Menu_Item");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_MENU_ITEMS;
  }

}
