/*
 * Renders a menu-actions node in the page editor along one of two paths, chosen by whether a
 * parent panel is supplied. With no parent it falls back to the base class's vertical container
 * panel. With a parent it builds a framed summary panel that shows a localized heading and the
 * node's ID in brackets, then marks that panel as a shared section. Shared-section refresh is
 * forwarded to the base class only for container panels.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.MenuActionsNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.CompoundBorder;

public class MenuActionsConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    if (parentPanel == null) {
      return createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    }

    // The summary panel is given null as its parent-panel argument, although parentPanel is
    // non-null on this path.
    XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, null, viewParent, viewConstraints);
    // getView may return null, in which case no layout or labels are set up, but the panel is
    // still marked shared and returned.
    if (panel.getView() != null) {
      // PAGE_AXIS stacks the heading label above the ID label.
      panel.getView().setLayout(new BoxLayout(panel.getView(), BoxLayout.PAGE_AXIS));
      // The outer part of the compound border is a one-pixel black line, and the inner part adds 2
      // pixels of padding on every side.
      panel.getView().setInnerBorder(new CompoundBorder(
          BorderFactory.createLineBorder(Color.BLACK),
          BorderFactory.createEmptyBorder(2, 2, 2, 2)));

      panel.getView().add(new JLabel(StudioDisplayKeys.instance().resolve("MenuActionsConfigManager.Actions")));
      // The ID is shown as "[id]". If the attribute comes back null, string concatenation produces
      // "[null]".
      String id = configToRender.getAttributeValue(MenuActionsNode.ID);
      panel.getView().add(new JLabel("[" + id + "]"));
    }
    panel.markAsSharedSection();
    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/menu_item_set.gif");
  }

  @Override
  public void refreshSharedSection(XMLNodePanel panelToRefresh) {
    // The panel that renderConfigForThisManager builds with new XMLNodePanel is not a
    // PCFWidgetContainerPanel, so refreshing it does nothing here. Only container panels reach the
    // base refresh.
    if (panelToRefresh instanceof PCFWidgetContainerPanel) {
      super.refreshSharedSection(panelToRefresh);
    }
  }

  @Override
  protected String getRequiredSuffix() {
    return "MenuActions";
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("MenuActionsConfigManager.Menu_Actions");
  }

  public PLXMLNode createNewConfig() {
    return new MenuActionsNode();
  }

  public WidgetCategory getCategory() {
    return null;
  }
}
